package com.dordavel.channel.plugin.android.model.rest;

/**
 * A country and its calling code.
 */
public class Country {
    private String name;
    /**
     * The calling code, kept as the string the server sends.
     */
    private String dial;

    public String getName() { return name; }
    public String getDial() { return dial; }
}
