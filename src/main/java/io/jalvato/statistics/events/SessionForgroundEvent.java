/*
 * Foreground session start event, category 9166, with an empty payload. Each send first calls
 * Config.setSessionID, and sending is gated only by the base tracking rule.
 */
package io.jalvato.statistics.events;

import io.jalvato.Config;
import io.jalvato.internal.Param;
import io.jalvato.statistics.Tracker;

public class SessionForgroundEvent extends Event {

    private static final int EVENT_CATEGORY = 9166;

    @Override
    public Param getEventData(final Tracker tracker) {
        return new Param();
    }

    @Override
    public void onBeforeSendingEvent() {
        super.onBeforeSendingEvent();
        Config.getInstance().setSessionID();
    }

    @Override
    public int getCategory() {
        return EVENT_CATEGORY;
    }
}
