/*
 * Holds the current channel and the state of fetching it. The fetch state starts as LOADING and
 * goes back to LOADING on reset, while the channel goes back to null.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.store.state.EnumState;
import com.dordavel.channel.plugin.android.store.state.State;
import com.dordavel.channel.plugin.android.store.base.Store;

public class ChannelStore extends Store {
    public State<Channel> channelState = new State<>();
    public EnumState<FetchState> channelFetchState = new EnumState<>(FetchState.LOADING);

    public static ChannelStore get() {
        return Store.getInstance(ChannelStore.class);
    }
}
