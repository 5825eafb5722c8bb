package com.dordavel.channel.plugin.android.enumerate;

/**
 * The look of a popup link button, named by the server's theme string.
 */
public enum ButtonTheme {
    DEFAULT,
    BLUE,
    GREEN,
    ORANGE,
    RED,
    PURPLE;

    /**
     * Unknown and null names give DEFAULT.
     */
    public static ButtonTheme fromString(String theme) {
        if (theme != null) {
            for (ButtonTheme value : values()) {
                // Case is ignored, so a server theme of "blue" or "Blue" gives BLUE.
                if (value.name().equalsIgnoreCase(theme)) return value;
            }
        }
        return DEFAULT;
    }
}
