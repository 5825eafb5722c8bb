/*
 * Deep link event whose category is chosen at send time from the tracker's delayEvent result. That
 * result is mapped onto the session start (9162), first launch (9163) or launch (9168) deep link
 * category. onBeforeSendingEvent must run before getCategory or getEventData, because both read
 * the eventCategory it sets. Before that the field is 0, which maps to 9162 with a link-only
 * payload. After sending, the tracker's last event is deleted.
 */
package io.jalvato.statistics.events;

import io.jalvato.JalvaTo;
import io.jalvato.Config;
import io.jalvato.deeplink.DeepLink;
import io.jalvato.internal.Param;
import io.jalvato.internal.log.Logger;
import io.jalvato.statistics.Tracker;

public class FirebaseDeeplinkEvent extends Event {

    private static final int SESSION_FIRST_LAUNCH_EVENT_CATEGORY = 9163;
    private static final int SESSION_LAUNCH_EVENT_CATEGORY = 9162;
    private static final int LAUNCH_EVENT_CATEGORY = 9168;
    private String deeplinkUri;
    private Boolean timeOut;
    int eventCategory;

    public FirebaseDeeplinkEvent(String deeplinkUri) {
        this.deeplinkUri = deeplinkUri;
    }

    @Override
    public void onBeforeSendingEvent() {
        this.eventCategory = JalvaTo.getTracker().delayEvent();
        try {
            // Exceptions from building or writing the log line are caught and logged as a warning,
            // so they do not stop the hook.
            Logger.i("switch " + eventCategory + " on FirebaseCallback");
        } catch (Exception e) {
            Logger.w("exception : " + e);
        }
        super.onBeforeSendingEvent();
    }

    @Override
    public Param getEventData(Tracker tracker) {
        // Only the install codes 9161 and 9163 get the install timestamps. These are converted
        // from stored seconds to milliseconds and left out when 0.
        if (eventCategory == 9161 || eventCategory == 9163) {
            Param param = new Param().put("deeplink", deeplinkUri);
            param.put("systemInstallTimestamp", Config.getInstance().getInstallTime());
            final long clickTimestamp = Config.getInstance().getLong("ReferrerClickTimestampSeconds", 0) * 1000;
            final long installBeginTimestamp = Config.getInstance().getLong("InstallBeginTimestampSeconds", 0) * 1000;

            if (clickTimestamp != 0) {
                param.put("systemInstallClickTimestamp", clickTimestamp);
            }

            if (installBeginTimestamp != 0) {
                param.put("systemInstallStartTimestamp", installBeginTimestamp);
            }

            return param;
        } else {
            return new Param().put("deeplink", deeplinkUri);
        }
    }

    @Override
    public boolean canBeSent() {
        return !JalvaTo.getLimitUserTracking() && (!DeepLink.trackJalvatoLinkOnly || DeepLink.isFromJalvato(deeplinkUri));
    }

    @Override
    public int getCategory() {
        // For example, 9161 from InstallEvent maps to 9163, and 9165 from ForegroundEvent maps to
        // 9168. Any code not listed falls back to 9162.
        switch (eventCategory) {
            case 9160:
                return SESSION_LAUNCH_EVENT_CATEGORY;
            case 9161:
                return SESSION_FIRST_LAUNCH_EVENT_CATEGORY;
            case 9166:
                return SESSION_LAUNCH_EVENT_CATEGORY;
            case 9167:
                return LAUNCH_EVENT_CATEGORY;
            case 9165:
                return LAUNCH_EVENT_CATEGORY;
            case 9168:
                return LAUNCH_EVENT_CATEGORY;
            case 9163:
                return SESSION_FIRST_LAUNCH_EVENT_CATEGORY;
            case 9162:
                return SESSION_LAUNCH_EVENT_CATEGORY;
            default:
                return SESSION_LAUNCH_EVENT_CATEGORY;
        }
    }

    @Override
    public void onAfterSendingEvent() {
        super.onAfterSendingEvent();
        JalvaTo.getTracker().deleteLastEvent();
    }
}
