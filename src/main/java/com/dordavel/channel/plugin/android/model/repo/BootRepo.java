package com.dordavel.channel.plugin.android.model.repo;

import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.model.rest.User;

/**
 * The server's answer to boot: who the user is, with the session token for later calls.
 */
public class BootRepo {
    private User user;
    private Channel channel;
    private Plugin plugin;
    /**
     * The token Api sends as x-session, once it is put in GlobalStore.jwt.
     */
    private String sessionJWT;

    public User getUser() { return user; }
    public Channel getChannel() { return channel; }
    public Plugin getPlugin() { return plugin; }
    public String getSessionJWT() { return sessionJWT; }
}
