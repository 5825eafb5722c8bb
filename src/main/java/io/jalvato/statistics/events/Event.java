/*
 * Base event: subclasses supply a category and may override the empty payload, the empty send
 * hooks and the default rule that tracking must not be limited.
 */
package io.jalvato.statistics.events;

import io.jalvato.JalvaTo;
import io.jalvato.internal.Param;
import io.jalvato.statistics.Tracker;

public abstract class Event {
    public Param getEventData(final Tracker tracker) {
        return new Param();
    }

    public boolean canBeSent() {
        return !JalvaTo.getLimitUserTracking();
    }

    public void onBeforeSendingEvent() {}

    public void onAfterSendingEvent() {}

    public abstract int getCategory();
}
