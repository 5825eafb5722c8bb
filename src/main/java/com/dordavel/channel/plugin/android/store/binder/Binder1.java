/*
 * Binds an action to one State. bind passes the state array to the inherited bindStates, with a
 * callback that casts values[0] to T1 and calls the action.
 */
package com.dordavel.channel.plugin.android.store.binder;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.store.state.State;

import rx.functions.Action1;

public class Binder1<T1> extends Binder {

    private final State<?>[] states;

    public Binder1(State<T1> state1) {
        this.states = new State<?>[] { state1 };
    }

    @SuppressWarnings("unchecked")
    public Binder1<T1> bind(Action1<T1> action) {
        bindStates(values -> action.call((T1) values[0]), states);
        return this;
    }
}
