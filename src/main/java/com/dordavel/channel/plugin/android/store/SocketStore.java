/*
 * Holds the socket's connection status, which SocketManager writes and SocketSelector reads; it
 * starts as, and resets to, DISCONNECTED.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.store.state.EnumState;
import com.dordavel.channel.plugin.android.store.base.Store;

public class SocketStore extends Store {
    public EnumState<SocketStatus> socketState = new EnumState<>(SocketStatus.DISCONNECTED);

    public static SocketStore get() {
        return Store.getInstance(SocketStore.class);
    }
}
