/*
 * A bot as a chat participant; its person type is always "bot", and its person id is its own id.
 */
package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.model.entity.Person;

public class Bot implements Person {

    public static final String CLASSNAME = "bot";

    private String id;
    private String name;
    private String avatarUrl;

    public String getId() { return id; }

    /**
     * Never null: a missing name gives an empty string.
     */
    public String getName() { return name != null ? name : ""; }

    public String getAvatarUrl() { return avatarUrl; }

    @Override
    public String getPersonId() { return id; }

    @Override
    public String getPersonType() { return CLASSNAME; }
}
