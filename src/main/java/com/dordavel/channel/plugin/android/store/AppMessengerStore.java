/*
 * Holds the app messenger list, reached through get(); the collection starts null, and observers
 * receive a copy each time it is set.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.AppMessenger;
import com.dordavel.channel.plugin.android.store.state.CollectionState;
import com.dordavel.channel.plugin.android.store.base.Store;

public class AppMessengerStore extends Store {
    public CollectionState<AppMessenger> appMessengers = new CollectionState<>();

    public static AppMessengerStore get() {
        return Store.getInstance(AppMessengerStore.class);
    }
}
