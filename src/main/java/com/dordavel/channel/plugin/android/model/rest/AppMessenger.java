package com.dordavel.channel.plugin.android.model.rest;

/**
 * A messenger app the channel is linked to, such as a chat app the user can continue in.
 */
public class AppMessenger {
}
