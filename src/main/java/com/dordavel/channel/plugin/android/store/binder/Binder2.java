/*
 * Binds a two-argument action to two States. The callback casts values[0] and values[1] by
 * position, so the values must arrive in the order the states were given.
 */
package com.dordavel.channel.plugin.android.store.binder;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.store.state.State;

import rx.functions.Action2;

public class Binder2<T1, T2> extends Binder {

    private final State<?>[] states;

    public Binder2(State<T1> state1, State<T2> state2) {
        this.states = new State<?>[] { state1, state2 };
    }

    @SuppressWarnings("unchecked")
    public Binder2<T1, T2> bind(Action2<T1, T2> action) {
        bindStates(values -> action.call((T1) values[0], (T2) values[1]), states);
        return this;
    }
}
