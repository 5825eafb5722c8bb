/*
 * In-app deep link event that starts as a session start (9162) and may become a launch (9168)
 * while it prepares to send. Its payload is the link URI, and it uses the shared deep link filter.
 */
package io.jalvato.statistics.events;

import io.jalvato.JalvaTo;
import io.jalvato.deeplink.DeepLink;
import io.jalvato.internal.Param;
import io.jalvato.statistics.Tracker;

public class InAppTouchPointDeeplinkEvent extends Event {

    private static final int SESSION_LAUNCH_EVENT_CATEGORY = 9162;
    private static final int LAUNCH_EVENT_CATEGORY = 9168;
    private String deeplinkUri;
    private Boolean timeOut;
    private boolean isSession;
    public static boolean trackJalvatoLinkOnly = false;

    public InAppTouchPointDeeplinkEvent(String deeplinkUri) {
        // Until onBeforeSendingEvent runs, getCategory reports 9162.
        this.isSession = true;
        this.deeplinkUri = deeplinkUri;
    }

    @Override
    public void onBeforeSendingEvent() {
        super.onBeforeSendingEvent();

        // a recent launch or foreground turns this into a plain launch; otherwise all pending session starts are cancelled
        if (JalvaTo.getTracker().cancelRecentSending(9167)) {
            isSession = false;
        } else if (JalvaTo.getTracker().cancelRecentSending(9165)) {
            isSession = false;
        } else if (JalvaTo.getTracker().cancelRecentSending(LAUNCH_EVENT_CATEGORY)) {
            isSession = false;
        } else {
            // Reached only when none of the three cancels returned true. Session categories 9162,
            // 9166 and 9160 are then each cancelled, and isSession stays true.
            JalvaTo.getTracker().cancelRecentSending(SESSION_LAUNCH_EVENT_CATEGORY);
            JalvaTo.getTracker().cancelRecentSending(9166);
            JalvaTo.getTracker().cancelRecentSending(9160);
        }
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
        if (isSession) {
            return SESSION_LAUNCH_EVENT_CATEGORY;
        } else {
            return LAUNCH_EVENT_CATEGORY;
        }
    }

}
