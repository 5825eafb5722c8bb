/*
 * Background event, category 9269, with the same send rule as the shutdown event: it is blocked
 * when the tracker reports a last event available or when tracking is limited.
 */
package io.jalvato.statistics.events;

import io.jalvato.JalvaTo;
import io.jalvato.Config;

public class BackgroundEvent extends Event {

    private static final int EVENT_CATEGORY = 9269;
    private boolean canbeSent;

    @Override
    public void onBeforeSendingEvent() {
        super.onBeforeSendingEvent();
        if (JalvaTo.getTracker().isLastEventAvailable()) {
            canbeSent = false;
        } else {
            canbeSent = true;
        }
        // The timestamp is written on every pre-send call, even when canbeSent has just been set
        // to false.
        Config.getInstance().setBackgroundTimestamp(System.currentTimeMillis());
    }

    @Override
    public boolean canBeSent() {
        return canbeSent && !JalvaTo.getLimitUserTracking();
    }

    @Override
    public int getCategory() {
        return EVENT_CATEGORY;
    }
}
