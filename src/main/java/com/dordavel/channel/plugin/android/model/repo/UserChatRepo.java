package com.dordavel.channel.plugin.android.model.repo;

import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Session;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.store.UserChatStore;

/**
 * One chat with its session and latest message.
 */
public class UserChatRepo {
    private UserChat userChat;
    private Session session;
    private Message message;

    public UserChat getUserChat() { return userChat; }
    public Message getMessage() { return message; }

    public void set() {
        UserChatStore.get().userChats.upsert(userChat);
        UserChatStore.get().sessions.upsert(session);
        UserChatStore.get().messages.upsert(message);
    }

    /**
     * Drops the chat's session and latest message from the store.
     */
    public void remove() {
        if (userChat == null) return;
        UserChatStore.get().sessions.removeByKey(userChat.getId());
        UserChatStore.get().messages.removeByKey(userChat.getId());
    }
}
