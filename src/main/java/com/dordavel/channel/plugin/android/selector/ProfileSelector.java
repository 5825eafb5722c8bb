/*
 * Resolves which profile (bot, manager or channel) stands behind a person, both as a binding for
 * the default profile and as a one-time lookup by person type and id. In each case the channel is
 * the fallback when no bot or manager is found.
 */
package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.Bot;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.store.BotStore;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.store.binder.Binder2;
import com.dordavel.channel.plugin.android.store.state.EntityMapState;
import com.dordavel.channel.plugin.android.store.state.State;
import rx.functions.Action1;

public class ProfileSelector {

  public static Binder2 bindDefaultProfile(Action1<ProfileEntity> action) {

    State<String> defaultBotId = BotStore.get().defaultBotId;
    EntityMapState<Bot> bots = BotStore.get().bots;
    State<Channel> channelState = ChannelStore.get().channelState;

    return new Binder2<>(defaultBotId, channelState)
        .bind((botId, channel) -> {
          if (botId != null) {
            // The bots map is read when the callback runs; it is not one of the states passed to
            // Binder2. A default bot id with no matching bot falls through to the channel.
            Bot bot = bots.get(botId);
            if (bot != null) {
              action.call(bot);
              return;
            }
          }

          // With no bot and a null channel the action is not called at all.
          if (channel != null) {
            action.call(channel);
          }
        });
  }

  public static ProfileEntity getProfile(String personType, String personId) {

    State<Channel> channelState = ChannelStore.get().channelState;
    EntityMapState<Bot> bots = BotStore.get().bots;
    EntityMapState<Manager> managers = ManagerStore.get().managers;

    ProfileEntity profile = null;
    if ("manager".equals(personType) && managers.get(personId) != null) {
      profile = managers.get(personId);
    } else if ("bot".equals(personType) && bots.get(personId) != null) {
      profile = bots.get(personId);
    } else {
      // Any type other than "manager" or "bot", or an id missing from its map, resolves to the
      // channel. The result is null only if the channel state is null.
      profile = channelState.get();
    }

    return profile;
  }
}
