/*
 * Tracks an enum state and runs callbacks registered for a state when setState enters it. observe
 * adds persistent callbacks that run on every entry into their state. once adds a callback that
 * runs on the next entry and is then dropped. setState records the previous state, runs the
 * persistent callbacks before the one-time ones, and then logs the transition. setState, once and
 * getState share the object's lock; observe and getPreviousState do not take it.
 */
package io.jalvato.internal;

import io.jalvato.internal.log.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ObserverListWithState<StateT extends Enum> {
    /**
     * Persistent callbacks keyed by state; nothing in this class ever removes them.
     */
    private Map<StateT, List<Callback>> observers;
    /**
     * Callbacks waiting for the next entry into their state; a state's whole list is dropped once
     * it has run.
     */
    private Map<StateT, List<Callback>> oneTimeCallbacks;
    protected volatile StateT currentState;
    protected volatile StateT previousState;

    public ObserverListWithState() {
        this.observers = new HashMap<StateT, List<Callback>>();
        this.oneTimeCallbacks = new HashMap<StateT, List<Callback>>();
    }

    /**
     * Adding the same callback twice makes it run twice on each entry into the state.
     */
    public void observe(StateT state, Callback callback) {
        List<Callback> callbackList = observers.get(state);
        if (callbackList == null) {
            callbackList = new LinkedList<Callback>();
            observers.put(state, callbackList);
        }
        callbackList.add(callback);
    }

    /**
     * If the state is already current, the callback runs immediately on the calling thread instead
     * of being queued. Like setState, this method is synchronized.
     */
    synchronized public void once(StateT state, Callback callback) {
        if (currentState == state) {
            callback.call();
        } else {
            List<Callback> callbackList = oneTimeCallbacks.get(state);
            if (callbackList == null) {
                callbackList = new LinkedList<Callback>();
                oneTimeCallbacks.put(state, callbackList);
            }
            callbackList.add(callback);
        }
    }

    synchronized public void setState(StateT state) {
        try {
            // Setting the state it already holds still counts as a transition: observers run again
            // and the previous state equals the current one.
            this.previousState = this.currentState;
            this.currentState = state;

            if (observers.containsKey(state)) {
                for (Callback callback : observers.get(state)) {
                    try {
                        callback.call();
                    } catch (Exception e) {
                        Logger.w("Failed to change State", e);
                    }
                }
            }
            // A callback that throws is logged as a warning, and the others still run.
            if (oneTimeCallbacks.containsKey(state)) {
                for (Callback callback : oneTimeCallbacks.get(state)) {
                    try {
                        callback.call();
                    } catch (Exception e) {
                        Logger.w("Failed to change State", e);
                    }
                }
                // Removing the list after the loop is what limits these callbacks to a single run.
                oneTimeCallbacks.remove(state);
            }
            // previousState is null only before the first transition, so "null" is logged instead
            // of calling name() on it.
            if (this.previousState != null) {
                Logger.i("%s state : %s -> %s",
                        this.getClass().getSimpleName(),
                        this.previousState.name(),
                        this.currentState.name()
                );
            } else {
                Logger.i("%s state : %s -> %s",
                        this.getClass().getSimpleName(),
                        "null",
                        this.currentState.name()
                );
            }
        } catch (Exception e) {
            // For example, setState(null) stores null and then fails when logging calls name() on
            // it, so it ends up here as a warning.
            Logger.w("Failed to change State", e);
        }
    }

    synchronized public StateT getState() {
        return this.currentState;
    }

    public StateT getPreviousState() {
        return this.previousState;
    }

    public interface Callback{
        void call();
    }
}
