/*
 * Binds a five-argument action to five States kept in constructor order. The unchecked casts in
 * bind are sound only while position i of the values matches the State of type Ti, and bind
 * returns this.
 */
package com.dordavel.channel.plugin.android.store.binder;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.store.state.State;

import rx.functions.Action5;

public class Binder5<T1, T2, T3, T4, T5> extends Binder {

    private final State<?>[] states;

    public Binder5(State<T1> state1, State<T2> state2, State<T3> state3, State<T4> state4, State<T5> state5) {
        this.states = new State<?>[] { state1, state2, state3, state4, state5 };
    }

    @SuppressWarnings("unchecked")
    public Binder5<T1, T2, T3, T4, T5> bind(Action5<T1, T2, T3, T4, T5> action) {
        bindStates(values -> action.call((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4]), states);
        return this;
    }
}
