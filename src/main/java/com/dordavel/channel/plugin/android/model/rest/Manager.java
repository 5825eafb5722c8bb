/*
 * Represents a manager as a Person. The person id is the entity id, the person type is always
 * "manager", and a missing name reads as an empty string.
 */
package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.model.entity.Person;

public class Manager implements Person {

    public static final String CLASSNAME = "manager";

    private String id;
    private String name;
    private String avatarUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String getPersonId() {
        return id;
    }

    @Override
    public String getPersonType() {
        // Returns the CLASSNAME constant, so every Manager reports the same type string.
        return CLASSNAME;
    }
}
