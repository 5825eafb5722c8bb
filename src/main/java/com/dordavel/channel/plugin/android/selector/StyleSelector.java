/*
 * Reads the plugin's background and text colors straight from the plugin store, using fixed
 * defaults while no plugin is loaded.
 */
package com.dordavel.channel.plugin.android.selector;

import android.graphics.Color;

import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.store.PluginStore;

public class StyleSelector {

  public static int getBackColor() {
    // Black is returned when the plugin state is null; getTextColor uses white the same way.
    int backColor = Color.BLACK;
    Plugin plugin = PluginStore.get().pluginState.get();
    if (plugin != null) {
      backColor = plugin.getBackgroundColor();
    }
    return backColor;
  }

  public static int getTextColor() {
    int textColor = Color.WHITE;
    Plugin plugin = PluginStore.get().pluginState.get();
    if (plugin != null) {
      textColor = plugin.getTextColor();
    }
    return textColor;
  }
}
