package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.model.entity.Entity;

/**
 * The user's reading state in a chat; alert counts the unread messages.
 */
public class Session implements Entity {
    private String id;
    private String chatId;
    /**
     * Boxed, so a missing count comes back as null, not 0 as in User.getAlert.
     */
    private Integer alert;

    public String getId() { return id; }
    public String getChatId() { return chatId; }
    public Integer getAlert() { return alert; }
}
