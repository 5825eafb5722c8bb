package com.dordavel.channel.plugin.android;

/**
 * Where the app places the chat launcher button; the settings carry it as given.
 */
@Deprecated
public class LauncherConfig {
}
