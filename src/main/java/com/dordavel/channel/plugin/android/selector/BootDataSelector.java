/*
 * Builds a binding that hands the plugin, the channel and the number of minutes left in the
 * channel's working time to one callback. It reads four store states, including the timer's
 * current time, and holds back the callback until both plugin and channel exist.
 */
package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.store.TimerStore;
import com.dordavel.channel.plugin.android.store.binder.Binder4;
import com.dordavel.channel.plugin.android.store.state.EnumState;
import com.dordavel.channel.plugin.android.store.state.State;
import com.dordavel.channel.plugin.android.util.ChannelUtils;
import rx.functions.Action3;

public class BootDataSelector {

  public static Binder bindBootData(Action3<Plugin, Channel, Integer> action) {

    State<Plugin> pluginState = PluginStore.get().pluginState;
    State<Channel> channelState = ChannelStore.get().channelState;
    State<Long> nowState = TimerStore.get().now;
    EnumState<Language> languageState = SettingsStore.get().language;

    return new Binder4<>(pluginState, channelState, nowState, languageState)
        .bind((plugin, channel, now, language) -> {
          // Until both plugin and channel are loaded the callback is skipped, so the caller never
          // sees a partial boot state.
          if (plugin == null || channel == null) return;

          // ChannelUtils works out the remaining minutes from the channel and the current time
          // read from TimerStore's now state.
          int minutesLeftToWork = ChannelUtils.getMinutesLeftToWork(channel, now);
          action.call(plugin, channel, minutesLeftToWork);
        });
  }
}
