/*
 * Install-time deep link event, category 9163. It carries the link together with the system
 * install time and, when they are stored, the referrer click and install-begin times. Sending it
 * first sets the session ID through Config and afterwards hands a BatchEvent to the tracker. The
 * constructor reads the DeepLinkStatus instance, the install time and the timeout flag when the
 * event is built, not when it is sent.
 */
package io.jalvato.statistics.events;

import io.jalvato.JalvaTo;
import io.jalvato.Config;
import io.jalvato.deeplink.DeepLink;
import io.jalvato.internal.Param;
import io.jalvato.statistics.DeepLinkStatus;
import io.jalvato.statistics.Tracker;

public class DeepLinkInstallEvent extends Event {

    private static final int SESSION_FIRST_LAUNCH_EVENT_CATEGORY = 9163;
    private String deeplinkUri;
    private DeepLinkStatus deepLinkState;
    private Boolean timeOut;
    private long installTime;

    public DeepLinkInstallEvent(final String deeplinkUri) {
        deepLinkState = DeepLinkStatus.getInstance();
        this.deeplinkUri = deeplinkUri;
        this.timeOut = isTimeOut();
        this.installTime = Config.getInstance().getInstallTime();
    }

    public DeepLinkInstallEvent(final DeepLink deeplink) {
        // The DeepLink is stored in its toString form.
        this(deeplink.toString());
    }

    @Override
    public void onBeforeSendingEvent() {
        // Does not call super, so this hook only sets the session ID.
        Config.getInstance().setSessionID();
    }

    // send BatchEvent
    @Override
    public void onAfterSendingEvent() {
        super.onAfterSendingEvent();
        // Every send of this event is followed by a BatchEvent passed to sendBatch.
        JalvaTo.getTracker().sendBatch(new BatchEvent());
    }

    @Override
    public Param getEventData(final Tracker tracker) {
        Param param = new Param().put("deeplink", deeplinkUri);
        param.put("systemInstallTimestamp", Config.getInstance().getInstallTime());
        // The stored values are in seconds, and multiplying by 1000 gives milliseconds, so 120
        // becomes 120000. A missing key reads as 0, and the field is then left out.
        final long clickTimestamp = Config.getInstance().getLong("ReferrerClickTimestampSeconds", 0) * 1000;
        final long installBeginTimestamp = Config.getInstance().getLong("InstallBeginTimestampSeconds", 0) * 1000;
        if (clickTimestamp != 0) {
            param.put("systemInstallClickTimestamp", clickTimestamp);
        }
        if (installBeginTimestamp != 0) {
            param.put("systemInstallStartTimestamp", installBeginTimestamp);
        }
        return param;
    }

    @Override
    public boolean canBeSent() {
        // When trackJalvatoLinkOnly is set, only links accepted by DeepLink.isFromJalvato are
        // reported.
        return !JalvaTo.getLimitUserTracking() && (!DeepLink.trackJalvatoLinkOnly || DeepLink.isFromJalvato(deeplinkUri));
    }

    private Boolean isTimeOut() {
        final long currentTime = System.currentTimeMillis();
        final long lifecycleTime = JalvaTo.getLifecycleTime();
        final long lastBackgroundTime = Config.getInstance().getBackgroundTimestamp();
        // True when the time since the last background stamp exceeds the lifecycle time. With a
        // lifecycle of 30000 ms and a background stamp 45000 ms old, this is true.
        return lifecycleTime < (currentTime - lastBackgroundTime);
    }

    @Override
    public int getCategory() {
        return SESSION_FIRST_LAUNCH_EVENT_CATEGORY;
    }
}
