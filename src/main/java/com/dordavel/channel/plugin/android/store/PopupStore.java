/*
 * Holds the message to show as a popup; SocketManager sets it for non-user messages that arrive
 * while no plugin screen is open.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.store.state.State;
import com.dordavel.channel.plugin.android.store.base.Store;

public class PopupStore extends Store {
    public State<Message> popupMessage = new State<>();

    public static PopupStore get() {
        return Store.getInstance(PopupStore.class);
    }
}
