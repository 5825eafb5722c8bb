/*
 * Holds the bots, keyed by id in first-added order, and the default bot's id, which is null until
 * set and again after reset.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.Bot;
import com.dordavel.channel.plugin.android.store.state.EntityMapState;
import com.dordavel.channel.plugin.android.store.state.State;
import com.dordavel.channel.plugin.android.store.base.Store;

public class BotStore extends Store {
    public EntityMapState<Bot> bots = new EntityMapState<>();
    public State<String> defaultBotId = new State<>();

    public static BotStore get() {
        return Store.getInstance(BotStore.class);
    }
}
