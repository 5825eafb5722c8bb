/*
 * Writes warnings and errors to the Android log under one fixed tag; a null message is logged as
 * the text null.
 */
package com.dordavel.channel.plugin.android.util;

import android.util.Log;

public class L {
    private static final String TAG = "ChannelIO";

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
