/*
 * Observers get an ArrayList copy, so later changes to the stored collection do not reach them.
 */
package com.dordavel.channel.plugin.android.store.state;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds a collection; null until first set.
 */
public class CollectionState<T> extends State<Collection<T>> {
    @Override
    protected synchronized Collection<T> snapshot() {
        Collection<T> value = get();
        return value == null ? null : new ArrayList<>(value);
    }
}
