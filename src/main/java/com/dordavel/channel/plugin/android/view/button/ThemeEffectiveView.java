package com.dordavel.channel.plugin.android.view.button;

/**
 * A control that takes the plugin's text and zone colors.
 */
public interface ThemeEffectiveView {
    void onThemeChange(int textColor, int zoneColor);
}
