/*
 * Resolves texts, colors and dimensions from the plugin's resources. The one-argument getString
 * uses the app context from ChannelIO, the two-argument one adds the language held in
 * SettingsStore, and both end in the three-argument form.
 */
package com.dordavel.channel.plugin.android.util;

import android.content.Context;
import android.content.res.Configuration;

import androidx.core.content.ContextCompat;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.SettingsStore;

/**
 * Texts by key: "ch.chat.delete_description" is the string resource ch_chat_delete_description, in
 * the language given or else the settings' language. An unknown key gives the key itself.
 */
public class ResUtils {

    public static String getString(String key) {
        return getString(ChannelIO.getAppContext(), key);
    }

    public static String getString(Context context, String key) {
        return getString(context, SettingsStore.get().language.get(), key);
    }

    public static String getString(Context context, Language language, String key) {
        // With no context or key, the key is returned unchanged, null included.
        if (context == null || key == null) return key;
        Context localized = context;
        if (language != null) {
            // The configuration is copied so setting the locale leaves the context's own
            // configuration untouched; the localized context serves only this lookup.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(language.toLocale());
            localized = context.createConfigurationContext(configuration);
        }
        // The identifier is searched under the given context's package name; an id of 0 means no
        // such string, so the key itself is returned.
        int id = localized.getResources().getIdentifier(key.replace('.', '_'), "string", context.getPackageName());
        return id == 0 ? key : localized.getResources().getString(id);
    }

    public static String getUnknown() {
        return getString("ch.unknown");
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(ChannelIO.getAppContext(), colorId);
    }

    public static int getDimen(Context context, int dimenId) {
        // Returns the dimension converted to whole pixels.
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
