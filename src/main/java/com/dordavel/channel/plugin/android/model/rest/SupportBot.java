/*
 * A support bot, known to the client only by its id.
 */
package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.model.entity.Entity;

public class SupportBot implements Entity {
    private String id;

    public String getId() { return id; }
}
