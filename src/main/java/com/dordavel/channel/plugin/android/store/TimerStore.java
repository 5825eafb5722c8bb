/*
 * Holds a clock value taken once when the store is created; reset restores that creation time, not
 * the current time.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.store.state.State;
import com.dordavel.channel.plugin.android.store.base.Store;

public class TimerStore extends Store {
    public State<Long> now = new State<>(System.currentTimeMillis());

    public static TimerStore get() {
        return Store.getInstance(TimerStore.class);
    }
}
