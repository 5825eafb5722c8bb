/*
 * Adds a per-id upsert time and a main-thread timer to the entity map. Each upsert stamps the ids
 * and schedules a sweep that removes any entry older than the expiry.
 */
package com.dordavel.channel.plugin.android.store.state;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dordavel.channel.plugin.android.model.entity.Entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * An entity map whose entries drop out the given number of seconds after they were last upserted.
 */
public class ExpirableEntityMapState<T extends Entity> extends EntityMapState<T> {

    private final long expireMillis;
    private final Map<String, Long> upsertedAt = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ExpirableEntityMapState(long expireSeconds) {
        // For example, 5 seconds becomes 5000 ms.
        this.expireMillis = expireSeconds * 1000L;
    }

    @Override
    public void upsert(Collection<T> entities) {
        if (entities == null) return;
        long now = SystemClock.uptimeMillis();
        synchronized (this) {
            for (T entity : entities) {
                // Stamped by entity id, which matches the map key because the implicit parent
                // constructor keys by getId.
                if (entity != null && entity.getId() != null) upsertedAt.put(entity.getId(), now);
            }
        }
        super.upsert(entities);
        // Schedules one sweep per upsert call. With 5000 ms, an upsert at 10000 and a second one
        // of the same id at 12000 keep the entry through the 15000 sweep, because 12000 + 5000 >
        // 15000, and drop it at the 17000 sweep.
        handler.postAtTime(this::removeExpired, now + expireMillis);
    }

    private void removeExpired() {
        boolean changed = false;
        long now = SystemClock.uptimeMillis();
        synchronized (this) {
            // Iterates over a copy, so entries can be removed from upsertedAt during the loop.
            for (String key : new HashMap<>(upsertedAt).keySet()) {
                if (upsertedAt.get(key) + expireMillis <= now) {
                    upsertedAt.remove(key);
                    get().remove(key);
                    changed = true;
                }
            }
        }
        if (changed) notifyChange();
    }

    @Override
    public void reset() {
        synchronized (this) {
            upsertedAt.clear();
        }
        // Sweeps still pending after a reset find no stamps and change nothing.
        super.reset();
    }
}
