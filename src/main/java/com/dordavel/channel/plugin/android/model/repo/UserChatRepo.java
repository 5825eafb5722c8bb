package com.dordavel.channel.plugin.android.model.repo;

import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.store.UserChatStore;

/**
 * One chat, as the server answers a change to it.
 */
public class UserChatRepo {
    private UserChat userChat;

    /**
     * Drops the chat's session and latest message from the store.
     */
    public void remove() {
        // An answer without a chat changes nothing.
        if (userChat == null) return;
        // Both stores are keyed by the chat's id.
        UserChatStore.get().sessions.removeByKey(userChat.getId());
        UserChatStore.get().messages.removeByKey(userChat.getId());
    }
}
