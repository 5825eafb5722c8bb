/*
 * Binds the plugin state to an action and passes on only plugin values that are not null.
 */
package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.binder.Binder1;
import com.dordavel.channel.plugin.android.store.state.State;
import rx.functions.Action1;

public class PluginSelector {

  public static Binder bindPlugin(Action1<Plugin> action) {
    State<Plugin> pluginState = PluginStore.get().pluginState;
    return new Binder1<>(pluginState)
        .bind(plugin -> {
          // A null plugin state is treated as not yet loaded and is not forwarded.
          if (plugin == null) return;
          action.call(plugin);
        });
  }
}
