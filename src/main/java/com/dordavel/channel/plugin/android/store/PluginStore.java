/*
 * Holds the plugin model and its fetch status. The status starts as LOADING and the plugin as
 * null, and Store.reset restores both, so a reset plugin reads as loading again.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.store.state.EnumState;
import com.dordavel.channel.plugin.android.store.state.State;
import com.dordavel.channel.plugin.android.store.base.Store;

public class PluginStore extends Store {
    public State<Plugin> pluginState = new State<>();
    public EnumState<FetchState> pluginFetchState = new EnumState<>(FetchState.LOADING);

    public static PluginStore get() {
        return Store.getInstance(PluginStore.class);
    }
}
