package com.dordavel.channel.plugin.android.model.etc;

import com.dordavel.channel.plugin.android.model.entity.Entity;

/**
 * Someone typing in a chat; the id tells the typist apart.
 */
public class Typing implements Entity {
    private String chatId;
    private String personType;
    private String personId;
    private Long createdAt;

    /**
     * Example: personType "manager" and personId "7" give "manager:7"; a missing part shows as
     * "null".
     */
    public String getId() { return personType + ":" + personId; }
    public String getChatId() { return chatId; }
    public Long getCreatedAt() { return createdAt; }
}
