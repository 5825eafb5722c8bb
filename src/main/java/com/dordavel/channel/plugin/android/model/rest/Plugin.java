/*
 * Holds plugin display settings and turns the stored color strings into Android color ints, with
 * fixed fallbacks.
 */
package com.dordavel.channel.plugin.android.model.rest;

import android.graphics.Color;

import com.dordavel.channel.plugin.android.model.entity.Entity;

public class Plugin implements Entity {
    private String id;
    private String key;

    private I18n welcomeI18n;
    private String color;
    private String textColor;
    private String gradientColor;
    private Boolean showPoweredBy;

    public String getId() { return id; }
    public String getKey() { return key; }


    public int getBackgroundColor() {
        try {
            // Any parse failure, including a null or badly formatted string, yields Color.BLACK
            // instead of throwing.
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    public int getTextColor() {
        // Only the exact string "black" selects black. Every other value, null included, gives
        // white.
        return "black".equals(textColor) ? Color.BLACK : Color.WHITE;
    }

    public int getGradientColor() {
        try {
            return Color.parseColor(gradientColor);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    public I18n getWelcomeI18n() { return welcomeI18n; }

    public boolean isShowPoweredBy() {
        // A missing flag counts as false.
        return showPoweredBy == null ? false : showPoweredBy;
    }
}
