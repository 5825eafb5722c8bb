package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.store.SocketStore;

public class SocketSelector {

    /**
     * True when the socket is neither connecting nor ready, so it may be connected.
     */
    public static boolean isDisconnected() {
        // Identity compare on the enum; CONNECTING and READY both count as connected.
        return SocketStore.get().socketState.get() == SocketStatus.DISCONNECTED;
    }
}
