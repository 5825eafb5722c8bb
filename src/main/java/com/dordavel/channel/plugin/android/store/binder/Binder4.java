/*
 * Binds a four-argument action to four States. The constructor fixes their order, and the callback
 * in bind casts values[0] to values[3] back to T1 to T4 in that same order before calling the
 * action.
 */
package com.dordavel.channel.plugin.android.store.binder;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.store.state.State;

import rx.functions.Action4;

public class Binder4<T1, T2, T3, T4> extends Binder {

    private final State<?>[] states;

    public Binder4(State<T1> state1, State<T2> state2, State<T3> state3, State<T4> state4) {
        this.states = new State<?>[] { state1, state2, state3, state4 };
    }

    @SuppressWarnings("unchecked")
    public Binder4<T1, T2, T3, T4> bind(Action4<T1, T2, T3, T4> action) {
        bindStates(values -> action.call((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3]), states);
        return this;
    }
}
