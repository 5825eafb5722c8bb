package com.dordavel.channel.plugin.android.model.rest;

/**
 * The campaign a message was sent by; clicks on its links are reported under its type and id.
 */
public class Marketing {
    /**
     * Sent as the path's type and id when a link click is reported.
     */
    private String type;
    private String id;

    public String getType() { return type; }
    public String getId() { return id; }
}
