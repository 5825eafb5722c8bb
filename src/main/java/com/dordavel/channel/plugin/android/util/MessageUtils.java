/*
 * Builds the welcome text: the plugin's localized welcome is read for the language and formatted
 * by MessageParserUtils.parseText. A missing plugin, missing translations or no text for that
 * language each give null.
 */
package com.dordavel.channel.plugin.android.util;

import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.util.message.MessageParserUtils;

public class MessageUtils {

    /**
     * The plugin's welcome text in the language, formatted; null without one.
     */
    public static CharSequence createWelcomeMessage(Plugin plugin, Language language) {
        if (plugin == null || plugin.getWelcomeI18n() == null) return null;
        String text = plugin.getWelcomeI18n().getText(language);
        return text == null ? null : MessageParserUtils.parseText(text);
    }
}
