package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.open.option.Language;

/**
 * A text in each language; a missing one falls back to English.
 */
public class I18n {
    private String ko;
    private String ja;
    private String en;

    public String getText(Language language) {
        String text = null;
        // Other languages and a null language read English, as does a missing ko or ja.
        if (language == Language.KOREAN) text = ko;
        else if (language == Language.JAPANESE) text = ja;
        return text != null ? text : en;
    }
}
