package com.dordavel.channel.plugin.android;

/**
 * How a boot ended.
 */
@Deprecated
public enum ChannelPluginCompletionStatus {
    SUCCESS,
    /**
     * The boot request got a 4xx status.
     */
    ACCESS_DENIED,
    NETWORK_TIMEOUT,
    /**
     * Any other failure, including 5xx statuses.
     */
    UNKNOWN_ERROR
}
