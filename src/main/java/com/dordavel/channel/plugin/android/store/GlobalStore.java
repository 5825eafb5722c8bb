/*
 * Keeps the activity on top and the session token; SocketManager reads the token to connect and
 * the activity to detect plugin screens.
 */
package com.dordavel.channel.plugin.android.store;

import android.app.Activity;

import com.dordavel.channel.plugin.android.store.state.State;
import com.dordavel.channel.plugin.android.store.base.Store;

public class GlobalStore extends Store {
    public State<Activity> topActivity = new State<>();
    public State<String> jwt = new State<>();

    public static GlobalStore get() {
        return Store.getInstance(GlobalStore.class);
    }
}
