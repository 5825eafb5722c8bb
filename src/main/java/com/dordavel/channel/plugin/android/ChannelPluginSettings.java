/*
 * Holds boot settings that are built with chained setters. The constructor sets the defaults:
 * debug off, default event tracking on, in-app push shown and no locale. The setters that take a
 * boxed Boolean ignore null, so a null argument keeps the value already set. getLocale resolves a
 * missing locale at read time rather than when the settings are built.
 */
package com.dordavel.channel.plugin.android;

import com.dordavel.channel.plugin.android.util.L;

@Deprecated
public class ChannelPluginSettings {
    private String pluginKey;
    private String memberId;
    private String memberHash;
    /**
     * Boxed so that null can mean "never set", as opposed to an explicit false; getUnsubscribed
     * hands that null back.
     */
    private Boolean unsubscribed;
    private boolean debugMode;
    private boolean enabledTrackDefaultEvent;
    private boolean hideDefaultInAppPush;
    private CHLocale locale;

    @Deprecated
    public static ChannelPluginSettings create(String pluginKey) {
        L.w("ChannelPluginSettings.create is deprecated. Please use BootConfig.create");
        return new ChannelPluginSettings(pluginKey);
    }

    @Deprecated
    public ChannelPluginSettings(String pluginKey) {
        this.pluginKey = pluginKey;
        this.debugMode = false;
        this.enabledTrackDefaultEvent = true;
        this.hideDefaultInAppPush = false;
        // Null here makes getLocale fall back to the device language each time it is read.
        this.locale = null;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit in a setter chain.
     */
    public void setPluginKey(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public ChannelPluginSettings setMemberId(String memberId) {
        this.memberId = memberId;
        return this;
    }

    public ChannelPluginSettings setMemberHash(String memberHash) {
        this.memberHash = memberHash;
        return this;
    }

    public ChannelPluginSettings setUnsubscribed(boolean unsubscribed) {
        this.unsubscribed = unsubscribed;
        return this;
    }

    public ChannelPluginSettings setDebugMode(Boolean debugMode) {
        // Null leaves the current value, so setDebugMode(null) keeps the constructor default of
        // false.
        if (debugMode != null) {
            this.debugMode = debugMode;
        }
        return this;
    }

    public ChannelPluginSettings setEnabledTrackDefaultEvent(Boolean enabled) {
        if (enabled != null) {
            this.enabledTrackDefaultEvent = enabled;
        }
        return this;
    }

    public ChannelPluginSettings setHideDefaultInAppPush(Boolean hideDefaultInAppPush) {
        if (hideDefaultInAppPush != null) {
            this.hideDefaultInAppPush = hideDefaultInAppPush;
        }
        return this;
    }

    public ChannelPluginSettings setLocale(CHLocale locale) {
        this.locale = locale;
        return this;
    }

    public ChannelPluginSettings setLauncherConfig(LauncherConfig launcherConfig) {
        this.launcherConfig = launcherConfig;
        return this;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public String getMemberId() { return memberId; }

    public String getMemberHash() { return memberHash; }

    public Boolean getUnsubscribed() { return unsubscribed; }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isEnabledTrackDefaultEvent() {
        return enabledTrackDefaultEvent;
    }

    public boolean isHideDefaultInAppPush() {
        return hideDefaultInAppPush;
    }

    public CHLocale getLocale() {
        // The device locale is read on every call, so a change to the JVM default is seen when no
        // locale was set explicitly.
        return this.locale != null ? this.locale : CHLocale.getDeviceLocale();
    }

    public LauncherConfig getLauncherConfig() {
        return launcherConfig;
    }

    /**
     * Not touched by the constructor, so it stays null until setLauncherConfig is called.
     */
    private LauncherConfig launcherConfig;
}
