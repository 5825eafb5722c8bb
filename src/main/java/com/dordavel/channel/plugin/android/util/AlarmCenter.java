package com.dordavel.channel.plugin.android.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Sounds the device's notification tone, e.g. when a popup message arrives.
 */
public class AlarmCenter {
    /**
     * Any failure while looking up or playing the tone is swallowed, so callers never get an
     * exception from here.
     */
    public static void alarm(Context context) {
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception ignored) {
            // No tone is available; the popup shows silently.
        }
    }
}
