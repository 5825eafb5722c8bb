/*
 * Reads plugin settings from a private SharedPreferences file of the plugin's own.
 */
package com.dordavel.channel.plugin.android.global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plugin's own preferences.
 */
public class PrefSupervisor {

    /**
     * A separate file name keeps these keys apart from the host app's default preferences.
     */
    private static final String PREF_NAME = "ch_plugin_preferences";
    private static final String KEY_POPUP_ALARM = "popup_alarm";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * On unless turned off.
     */
    public static boolean isEnabledPopupAlarm(Context context) {
        // A null context gives false; otherwise a key never written counts as on.
        return context != null && getPreferences(context).getBoolean(KEY_POPUP_ALARM, true);
    }
}
