package com.dordavel.channel.plugin.android.model.repo;

import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.rest.Bot;
import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Session;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.store.BotStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;

import java.util.List;

/**
 * A page of chats with their sessions, latest messages and the people in them; next is the token of
 * the following page, null on the last.
 */
public class UserChatsRepo {
    private List<UserChat> userChats;
    private List<Session> sessions;
    private List<Message> messages;
    private List<Manager> managers;
    private List<Bot> bots;
    private String next;


    /**
     * Replaces the stored chats with this first page.
     */
    public void set() {
        // Resets first so chats missing from this page don't remain; add then fills the stores
        // from it.
        UserChatStore.get().userChats.reset();
        UserChatStore.get().sessions.reset();
        UserChatStore.get().messages.reset();
        add();
    }

    /**
     * Adds this page to the stored chats.
     */
    public void add() {
        ManagerStore.get().managers.upsert(managers);
        BotStore.get().bots.upsert(bots);
        // Sessions, messages and the people in the chats are stored before the chats that refer to
        // them.
        UserChatStore.get().sessions.upsert(sessions);
        UserChatStore.get().messages.upsert(messages);
        UserChatStore.get().userChats.upsert(userChats);
        // A null next marks the last page.
        UserChatStore.get().next.set(next);
        UserChatStore.get().userChatsFetchState.set(FetchState.COMPLETE);
    }
}
