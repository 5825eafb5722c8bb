/*
 * The uri that getMessengerConnect returns for a linked messenger app.
 */
package com.dordavel.channel.plugin.android.model.rest;

public class AppMessengerUri {
    private String uri;

    public String getUri() { return uri; }
}
