/*
 * Deep link session start event, category 9162. It sends only the link URI and calls
 * Config.setSessionID just before sending. It uses the same link filter as the other deep link
 * events: tracking must not be limited and, when trackJalvatoLinkOnly is on,
 * DeepLink.isFromJalvato must accept the link.
 */
package io.jalvato.statistics.events;

import io.jalvato.JalvaTo;
import io.jalvato.Config;
import io.jalvato.deeplink.DeepLink;
import io.jalvato.internal.Param;
import io.jalvato.statistics.Tracker;

public class DeepLinkSessionLaunchEvent extends Event {

    private static final int SESSION_LAUNCH_EVENT_CATEGORY = 9162;

    private String deeplinkUri;

    public DeepLinkSessionLaunchEvent(String deeplinkUri) {
        this.deeplinkUri = deeplinkUri;
    }

    @Override
    public void onBeforeSendingEvent() {
        super.onBeforeSendingEvent();
        Config.getInstance().setSessionID();
    }

    @Override
    public Param getEventData(Tracker tracker) {
        return new Param().put("deeplink", deeplinkUri);
    }

    @Override
    public boolean canBeSent() {
        return !JalvaTo.getLimitUserTracking() && (!DeepLink.trackJalvatoLinkOnly || DeepLink.isFromJalvato(deeplinkUri));
    }

    @Override
    public int getCategory() {
        return SESSION_LAUNCH_EVENT_CATEGORY;
    }
}
