/*
 * Socket connection states, from disconnected through connecting to ready.
 */
package com.dordavel.channel.plugin.android.enumerate;

public enum SocketStatus {
    DISCONNECTED,
    CONNECTING,
    READY
}
