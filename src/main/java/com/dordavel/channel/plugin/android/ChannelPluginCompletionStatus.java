package com.dordavel.channel.plugin.android;

/**
 * How a boot ended.
 */
@Deprecated
public enum ChannelPluginCompletionStatus {
    SUCCESS,
    NOT_INITIALIZED,
    ACCESS_DENIED,
    NETWORK_TIMEOUT,
    UNKNOWN_ERROR
}
