/*
 * Reads the screen size in pixels from a context's display metrics and asks the keyguard service
 * whether the lock screen is up.
 */
package com.dordavel.channel.plugin.android.util.draw;

import android.app.KeyguardManager;
import android.content.Context;

import com.dordavel.channel.plugin.android.ChannelIO;

public class Display {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True while the device's lock screen is shown.
     */
    public static boolean isLocked() {
        Context context = ChannelIO.getAppContext();
        // Without the app context from ChannelIO, or without a keyguard service, the device counts
        // as unlocked.
        if (context == null) return false;
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }
}
