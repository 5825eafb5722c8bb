/*
 * Deep link launch event, category 9168, whose payload is only the link URI. It is sent only when
 * tracking is not limited and, if DeepLink.trackJalvatoLinkOnly is set, only when
 * DeepLink.isFromJalvato accepts the URI.
 */
package io.jalvato.statistics.events;

import io.jalvato.JalvaTo;
import io.jalvato.deeplink.DeepLink;
import io.jalvato.internal.Param;
import io.jalvato.statistics.Tracker;

public class DeepLinkLaunchEvent extends Event {

    private static final int LAUNCH_EVENT_CATEGORY = 9168;
    private String deeplinkUri;
    private Boolean timeOut;

    public DeepLinkLaunchEvent(String deeplinkUri) {
        this.deeplinkUri = deeplinkUri;
    }

    @Override
    public void onBeforeSendingEvent() {
        // Adds nothing to the base hook, which is empty.
        super.onBeforeSendingEvent();
    }

    @Override
    public Param getEventData(Tracker tracker) {
        return new Param().put("deeplink", deeplinkUri);
    }

    @Override
    public boolean canBeSent() {
        // Needs tracking not limited, and, if trackJalvatoLinkOnly is set, a link from
        // Jalvato.
        return !JalvaTo.getLimitUserTracking() && (!DeepLink.trackJalvatoLinkOnly || DeepLink.isFromJalvato(deeplinkUri));
    }

    @Override
    public int getCategory() {
        return LAUNCH_EVENT_CATEGORY;
    }

}
