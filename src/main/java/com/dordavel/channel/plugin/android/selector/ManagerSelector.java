/*
 * Supplies the list of managers the channel follows, but only during the channel's working hours.
 * The binding combines all managers, the followed ids, the channel and the current time, and
 * resolves each id to a Manager before calling back with the list and a flag.
 */
package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.store.TimerStore;
import com.dordavel.channel.plugin.android.store.binder.Binder4;
import com.dordavel.channel.plugin.android.store.state.CollectionState;
import com.dordavel.channel.plugin.android.store.state.EntityMapState;
import com.dordavel.channel.plugin.android.store.state.State;
import com.dordavel.channel.plugin.android.util.ChannelUtils;
import rx.functions.Action2;

import java.util.ArrayList;
import java.util.List;

public class ManagerSelector {

  public static Binder bindFollowingManagers(Action2<List<Manager>, Boolean> action) {

    EntityMapState<Manager> allManagers = ManagerStore.get().managers;
    CollectionState<String> followingManagerIds = ManagerStore.get().followingManagerIds;
    State<Channel> channelState = ChannelStore.get().channelState;
    State<Long> nowState = TimerStore.get().now;

    return new Binder4<>(allManagers, followingManagerIds, channelState, nowState)
        .bind((managers, managerIds, channel, now) -> {

          boolean isWorking = ChannelUtils.isWorking(channel, now);
          // Outside working hours the action receives null and false right away, even if managers
          // have not loaded yet.
          if (!isWorking) {
            action.call(null, false);
            return;
          }

          // Once within working hours, nothing is reported until both the manager map and the id
          // collection are present.
          if (managers == null || managerIds == null) return;

          List<Manager> managersToShow = new ArrayList<>();
          // The list keeps the order of the followed ids. Ids with no matching manager in the map
          // are skipped instead of being added as nulls.
          for (String id : managerIds) {
            Manager manager = managers.get(id);
            if (manager == null) continue;
            managersToShow.add(manager);
          }

          action.call(managersToShow, true);
        });
  }
}
