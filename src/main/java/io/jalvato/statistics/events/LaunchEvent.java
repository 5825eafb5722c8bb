/*
 * Launch event, category 9167, with an empty payload. It is held back while DeepLinkStatus is in
 * the DEEP_LINK_CLICKED state or tracking is limited. After it is sent, it hands a BatchEvent to
 * the tracker.
 */
package io.jalvato.statistics.events;

import io.jalvato.JalvaTo;
import io.jalvato.internal.Param;
import io.jalvato.statistics.DeepLinkStatus;
import io.jalvato.statistics.Tracker;

public class LaunchEvent extends Event {

    private static final int EVENT_CATEGORY = 9167;

    @Override
    public boolean canBeSent() {
        return !JalvaTo.getLimitUserTracking() && DeepLinkStatus.getInstance().getState() != DeepLinkStatus.State.DEEP_LINK_CLICKED;
    }

    @Override
    public Param getEventData(Tracker tracker) {
        return new Param();
    }

    @Override
    public void onBeforeSendingEvent() {
        super.onBeforeSendingEvent();
    }

    // send BatchEvent
    @Override
    public void onAfterSendingEvent() {
        super.onAfterSendingEvent();

        JalvaTo.getTracker().sendBatch(new BatchEvent());
    }

    @Override
    public int getCategory() {
        return EVENT_CATEGORY;
    }
}
