/*
 * Exposes one helper that combines the current channel, plugin and app-messenger collection from
 * their stores into a single binding. Callers get a Binder back and receive all three values
 * together through one three-argument callback.
 */
package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.model.rest.AppMessenger;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.store.AppMessengerStore;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.binder.Binder3;
import com.dordavel.channel.plugin.android.store.state.CollectionState;
import com.dordavel.channel.plugin.android.store.state.State;
import rx.functions.Action3;

import java.util.Collection;

public class AppMessengerSelector {

  public static Binder bindIntegrations(Action3<Channel, Plugin, Collection<AppMessenger>> action) {
    State<Channel> channelState = ChannelStore.get().channelState;
    State<Plugin> pluginState = PluginStore.get().pluginState;
    CollectionState<AppMessenger> appMessengerState = AppMessengerStore.get().appMessengers;

    // The action is passed straight to the binder without a null check, so any callback the binder
    // makes may carry a channel or plugin that has not loaded yet.
    return new Binder3<>(channelState, pluginState, appMessengerState)
        .bind(action);
  }
}
