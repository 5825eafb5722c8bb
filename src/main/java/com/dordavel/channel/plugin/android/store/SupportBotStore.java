/*
 * Holds the support bot entry and its fetch status. The entry starts null and the status as
 * LOADING, and Store.reset puts both back because it resets every public State field by
 * reflection.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.rest.SupportBotEntry;
import com.dordavel.channel.plugin.android.store.state.EnumState;
import com.dordavel.channel.plugin.android.store.state.State;
import com.dordavel.channel.plugin.android.store.base.Store;

public class SupportBotStore extends Store {
    public State<SupportBotEntry> supportBotState = new State<>();
    public EnumState<FetchState> supportBotFetchState = new EnumState<>(FetchState.LOADING);

    public static SupportBotStore get() {
        return Store.getInstance(SupportBotStore.class);
    }
}
