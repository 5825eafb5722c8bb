package com.dordavel.channel.plugin.android.store.state;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * A value that tells its observers of each change; observers get the current value at once.
 */
public class State<T> {

    private final T initialValue;
    private T value;
    /**
     * Late subscribers receive the latest value at once.
     */
    private final BehaviorSubject<T> subject;

    public State() {
        this(null);
    }

    public State(T initialValue) {
        this.initialValue = initialValue;
        this.value = initialValue;
        // Seeded with the initial value, even when that is null.
        this.subject = BehaviorSubject.create(initialValue);
    }

    public synchronized T get() {
        return value;
    }

    /**
     * Notifies outside the lock, and also when the value is unchanged.
     */
    public void set(T value) {
        synchronized (this) {
            this.value = value;
        }
        notifyChange();
    }

    public void reset() {
        set(initialValue);
    }

    /**
     * What observers receive; collection states hand out a copy.
     */
    protected synchronized T snapshot() {
        return value;
    }

    protected void notifyChange() {
        // Observers receive what snapshot() returns at this moment.
        subject.onNext(snapshot());
    }

    /**
     * Hides the subject, so only this State can emit values.
     */
    public Observable<T> observable() {
        return subject.asObservable();
    }
}
