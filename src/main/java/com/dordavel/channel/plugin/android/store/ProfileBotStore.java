/*
 * Holds one requestFocus flag, false at start and after reset; each set notifies its observers
 * with the new value.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.store.state.BooleanState;
import com.dordavel.channel.plugin.android.store.base.Store;

public class ProfileBotStore extends Store {
    public BooleanState requestFocus = new BooleanState(false);

    public static ProfileBotStore get() {
        return Store.getInstance(ProfileBotStore.class);
    }
}
