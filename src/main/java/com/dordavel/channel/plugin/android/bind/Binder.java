/*
 * Wraps RxJava's combineLatest over the given states' observables and delivers each combined array
 * of values to the action on the main thread. A call that arrives off the main thread is posted
 * through a shared main-looper Handler. The volatile unbound flag is checked both at once and when
 * a post runs, so unbind() also stops deliveries already queued.
 */
package com.dordavel.channel.plugin.android.bind;

import android.os.Handler;
import android.os.Looper;

import com.dordavel.channel.plugin.android.store.state.State;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Joins states to an action: the action gets the current values at once and again on every change,
 * on the main thread, until unbind().
 */
public class Binder {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Subscription subscription;
    private volatile boolean unbound = false;

    protected void bindStates(Action1<Object[]> action, State<?>... states) {
        List<Observable<?>> observables = new ArrayList<>();
        for (State<?> state : states) {
            observables.add(state.observable());
        }
        // combineLatest emits only after every state has emitted once, then on each later change,
        // with the latest value of each state in the order the states were given.
        subscription = Observable.combineLatest(observables, values -> values)
            .subscribe(values -> {
                // On the main thread the action runs at once; from any other thread it is posted,
                // and unbound is checked again when the post runs.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    if (!unbound) action.call(values);
                } else {
                    mainHandler.post(() -> {
                        if (!unbound) action.call(values);
                    });
                }
            });
    }

    public void unbind() {
        // Set before unsubscribing so posts already queued skip the action; volatile makes the
        // write visible to the main thread that checks it.
        unbound = true;
        // A repeated call, or one before bindStates, does nothing more than set the flag.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
