/*
 * Binds a three-argument action to three States and returns itself for chaining. The unchecked
 * casts hold because each slot of states was built from a State of the matching type.
 */
package com.dordavel.channel.plugin.android.store.binder;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.store.state.State;

import rx.functions.Action3;

public class Binder3<T1, T2, T3> extends Binder {

    private final State<?>[] states;

    public Binder3(State<T1> state1, State<T2> state2, State<T3> state3) {
        this.states = new State<?>[] { state1, state2, state3 };
    }

    @SuppressWarnings("unchecked")
    public Binder3<T1, T2, T3> bind(Action3<T1, T2, T3> action) {
        bindStates(values -> action.call((T1) values[0], (T2) values[1], (T3) values[2]), states);
        return this;
    }
}
