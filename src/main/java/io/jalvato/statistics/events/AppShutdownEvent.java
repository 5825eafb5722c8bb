/*
 * Shutdown event, category 9260. Before sending it decides once whether it may go out: it is held
 * back when the tracker reports isLastEventAvailable as true, or when user tracking is limited.
 */
package io.jalvato.statistics.events;

import io.jalvato.JalvaTo;

public class AppShutdownEvent extends Event {

    private static final int EVENT_CATEGORY = 9260;
    private boolean canbeSent;

    @Override
    public void onBeforeSendingEvent() {
        super.onBeforeSendingEvent();
        if (JalvaTo.getTracker().isLastEventAvailable()) {
            canbeSent = false;
        } else {
            canbeSent = true;
        }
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
