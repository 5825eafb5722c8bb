package com.dordavel.channel.plugin.android.model.rest;

/**
 * A link button of a message: a title that opens a url.
 */
public class Button {
    private String title;
    private String url;
    /**
     * Theme name for ButtonTheme.fromString; an unknown or null name gives DEFAULT.
     */
    private String theme;

    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getTheme() { return theme; }
}
