/*
 * Holds the user's chats keyed by their own id, sessions and latest messages keyed by chat id, a
 * next value and the list fetch status. Because sessions and messages use the chat id, upserting a
 * newer one for a chat replaces the older entry.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Session;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.store.state.EntityMapState;
import com.dordavel.channel.plugin.android.store.state.EnumState;
import com.dordavel.channel.plugin.android.store.state.State;
import com.dordavel.channel.plugin.android.store.base.Store;

public class UserChatStore extends Store {
    /**
     * Keyed by each chat's own id, since the no-argument constructor uses Entity::getId.
     */
    public EntityMapState<UserChat> userChats = new EntityMapState<>();
    /** Keyed by chat id. */
    public EntityMapState<Session> sessions = new EntityMapState<>(Session::getChatId);
    /** The latest message of each chat, keyed by chat id. */
    public EntityMapState<Message> messages = new EntityMapState<>(Message::getChatId);
    public State<String> next = new State<>();
    public EnumState<FetchState> userChatsFetchState = new EnumState<>(FetchState.LOADING);

    public static UserChatStore get() {
        return Store.getInstance(UserChatStore.class);
    }
}
