/*
 * Keeps one lazily created instance of each store subclass in a shared map and resets them all on
 * demand. A reset reflects over the public State fields and restores each to its first value,
 * which also notifies that field's observers.
 */
package com.dordavel.channel.plugin.android.store.base;

import com.dordavel.channel.plugin.android.store.state.State;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per store class, made on first use; reset() puts every state of the store back to
 * its first value.
 */
public abstract class Store {

    /**
     * Insertion-ordered, so resetAll visits stores in the order they were first used.
     */
    private static final Map<Class<?>, Store> instances = new LinkedHashMap<>();

    public static synchronized <T extends Store> T getInstance(Class<T> storeClass) {
        Store store = instances.get(storeClass);
        if (store == null) {
            try {
                // Needs an accessible no-argument constructor; any failure is rethrown as an
                // unchecked exception.
                store = storeClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            instances.put(storeClass, store);
        }
        return storeClass.cast(store);
    }

    public static void resetAll() {
        List<Store> stores;
        synchronized (Store.class) {
            // Copied under the lock and reset outside it, so the lock is not held while observers
            // run.
            stores = new ArrayList<>(instances.values());
        }
        for (Store store : stores) {
            store.reset();
        }
    }

    public void reset() {
        // getFields lists only public fields, inherited ones included, so a State field must be
        // public to be reset.
        for (Field field : getClass().getFields()) {
            if (State.class.isAssignableFrom(field.getType())) {
                try {
                    ((State<?>) field.get(this)).reset();
                } catch (IllegalAccessException ignore) {
                }
            }
        }
    }
}
