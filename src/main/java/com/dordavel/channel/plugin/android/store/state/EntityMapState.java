/*
 * Stores entities in a LinkedHashMap under the key that keyOf computes and tells observers after
 * each change. Changes run under the instance lock, while notifications run after the lock is
 * released and hand out a copy of the map.
 */
package com.dordavel.channel.plugin.android.store.state;

import com.dordavel.channel.plugin.android.model.entity.Entity;

import rx.functions.Func1;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entities kept by key, in the order first added; the key is the entity id unless the store gives
 * another key (such as the chat a message belongs to).
 */
public class EntityMapState<T extends Entity> extends State<Map<String, T>> {

    private final Func1<T, String> keyOf;

    public EntityMapState() {
        this(Entity::getId);
    }

    public EntityMapState(Func1<T, String> keyOf) {
        // This map is also the initial value, and upsert changes it in place.
        super(new LinkedHashMap<>());
        this.keyOf = keyOf;
    }

    public synchronized T get(String key) {
        return key == null ? null : get().get(key);
    }

    public void upsert(T entity) {
        if (entity == null) return;
        upsert(Collections.singletonList(entity));
    }

    public void upsert(Collection<T> entities) {
        if (entities == null) return;
        synchronized (this) {
            for (T entity : entities) {
                String key = entity == null ? null : keyOf.call(entity);
                // Entities with a null key are skipped; upserting an existing key replaces the
                // value but keeps its original position.
                if (key != null) get().put(key, entity);
            }
        }
        // Observers are notified for every non-null collection, even when nothing was stored.
        notifyChange();
    }

    public void removeByKey(String key) {
        synchronized (this) {
            get().remove(key);
        }
        notifyChange();
    }

    /**
     * A fresh map is needed because the initial map was changed in place, so resetting to it would
     * keep the old entries.
     */
    @Override
    public void reset() {
        set(new LinkedHashMap<>());
    }

    @Override
    protected synchronized Map<String, T> snapshot() {
        return new LinkedHashMap<>(get());
    }
}
