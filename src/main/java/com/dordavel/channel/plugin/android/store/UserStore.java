/*
 * Holds the current user; SocketManager replaces it whenever a push carries a user, and reset
 * returns it to null.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.User;
import com.dordavel.channel.plugin.android.store.state.State;
import com.dordavel.channel.plugin.android.store.base.Store;

public class UserStore extends Store {
    public State<User> user = new State<>();

    public static UserStore get() {
        return Store.getInstance(UserStore.class);
    }
}
