/*
 * Keeps the list of profile bot schemas together with the state of fetching them. The list starts
 * null and the fetch state as LOADING, both return there on reset, and observers receive the set
 * list itself.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.rest.ProfileBotSchema;
import com.dordavel.channel.plugin.android.store.state.EnumState;
import com.dordavel.channel.plugin.android.store.state.State;

import java.util.List;
import com.dordavel.channel.plugin.android.store.base.Store;

public class ProfileBotSchemaStore extends Store {
    public State<List<ProfileBotSchema>> profileBotSchemas = new State<>();
    public EnumState<FetchState> profileBotSchemasFetchState = new EnumState<>(FetchState.LOADING);

    public static ProfileBotSchemaStore get() {
        return Store.getInstance(ProfileBotSchemaStore.class);
    }
}
