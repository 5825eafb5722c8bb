/*
 * Session start event, category 9160, with an empty payload. It calls Config.setSessionID before
 * sending. Like LaunchEvent, it is held back while DeepLinkStatus reports DEEP_LINK_CLICKED or
 * tracking is limited.
 */
package io.jalvato.statistics.events;

import io.jalvato.JalvaTo;
import io.jalvato.Config;
import io.jalvato.internal.Param;
import io.jalvato.statistics.DeepLinkStatus;
import io.jalvato.statistics.Tracker;

public class SessionLaunchEvent extends Event {

    private static final int EVENT_CATEGORY = 9160;


    @Override
    public Param getEventData(final Tracker tracker) {
        return new Param();
    }

    @Override
    public boolean canBeSent() {
        return !JalvaTo.getLimitUserTracking() && DeepLinkStatus.getInstance().getState() != DeepLinkStatus.State.DEEP_LINK_CLICKED;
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
