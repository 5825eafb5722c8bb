/*
 * Carries ActionType events to every subscriber through one shared publish subject. invoke emits
 * an event on it, and observable hands out a view that cannot emit.
 */
package com.dordavel.channel.plugin.android.global;

import com.dordavel.channel.plugin.android.enumerate.ActionType;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Tells the whole plugin that something happened.
 */
public class Action {

    /**
     * Serialized so that invoke may be called from several threads at once. Being a publish
     * subject, it gives a subscriber only the events emitted after it subscribed.
     */
    private static final Subject<ActionType, ActionType> subject = PublishSubject.<ActionType>create().toSerialized();

    public static void invoke(ActionType actionType) {
        subject.onNext(actionType);
    }

    public static Observable<ActionType> observable() {
        return subject.asObservable();
    }
}
