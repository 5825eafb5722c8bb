/*
 * Holds the country list in a plain State, so observers receive the same List object that was set,
 * not a copy.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.Country;
import com.dordavel.channel.plugin.android.store.state.State;

import java.util.List;
import com.dordavel.channel.plugin.android.store.base.Store;

public class CountryStore extends Store {
    public State<List<Country>> countries = new State<>();

    public static CountryStore get() {
        return Store.getInstance(CountryStore.class);
    }
}
