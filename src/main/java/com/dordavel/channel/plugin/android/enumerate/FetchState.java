/*
 * The state of a fetch: loading, complete or failed.
 */
package com.dordavel.channel.plugin.android.enumerate;

public enum FetchState {
    LOADING,
    COMPLETE,
    FAILED
}
