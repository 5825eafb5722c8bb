/*
 * Holds managers keyed by id, which socket pushes upsert into, and a separate collection of
 * followed manager ids that starts null and reaches observers as a copy.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.store.state.CollectionState;
import com.dordavel.channel.plugin.android.store.state.EntityMapState;
import com.dordavel.channel.plugin.android.store.base.Store;

public class ManagerStore extends Store {
    public EntityMapState<Manager> managers = new EntityMapState<>();
    public CollectionState<String> followingManagerIds = new CollectionState<>();

    public static ManagerStore get() {
        return Store.getInstance(ManagerStore.class);
    }
}
