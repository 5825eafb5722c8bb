/*
 * Maps each supported language to a two-letter code; toLocale builds a country-less Locale from
 * it.
 */
package com.dordavel.channel.plugin.android.open.option;

import java.util.Locale;

public enum Language {
    KOREAN("ko"),
    JAPANESE("ja"),
    ENGLISH("en");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    public Locale toLocale() {
        return new Locale(code);
    }
}
