package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

/** Stand-in for ExoPlayer 2's Util: the user agent string. */
public final class Util {
    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "?";
        }
        // The string ends with ExoPlayerStandIn, while ExoPlayer's ends with its library name and
        // version.
        return applicationName + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerStandIn";
    }
}
