/*
 * Install event, category 9161. Its payload holds the install time read at construction, the
 * referrer and, when stored, the click and install-begin times in milliseconds. The session ID is
 * set before sending, and a BatchEvent is passed to the tracker afterwards.
 */
package io.jalvato.statistics.events;

import android.app.Activity;

import io.jalvato.JalvaTo;
import io.jalvato.Config;
import io.jalvato.internal.Param;
import io.jalvato.internal.log.Logger;
import io.jalvato.statistics.Tracker;

public class InstallEvent extends Event {

    private static final int EVENT_CATEGORY = 9161;
    private String referrer;
    private long installTime;
    private Activity activity;

    @Override
    public void onBeforeSendingEvent() {
        super.onBeforeSendingEvent();
        Config.getInstance().setSessionID();
    }

    @Override
    public void onAfterSendingEvent() {
        super.onAfterSendingEvent();
        JalvaTo.getTracker().sendBatch(new BatchEvent());
    }

    public InstallEvent(final String referrer) {
        this.referrer = referrer;
        this.installTime = Config.getInstance().getInstallTime();
    }

    @Override
    public Param getEventData(final Tracker tracker) {
        Param param = new Param();
        param.put("systemInstallTimestamp", installTime);
        // A referrer that is null, the literal "null" or contains "not-set" is replaced at send
        // time by the stored InstallReferrer value. That stored value itself defaults to the
        // string "null".
        if (referrer == null || referrer.equals("null") || referrer.contains("not-set")) {
            final String referrer = Config.getInstance().getString("InstallReferrer", "null");
            Logger.d("update Referrer " + this.referrer + " -> " + referrer);
            // Overwrites the field, so any later call starts from the stored value.
            this.referrer = referrer;
        }
        param.maybePut("googleReferrer", this.referrer);
        // Converts seconds to milliseconds; a missing value reads as 0 and is not added.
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
    public int getCategory() {
        return EVENT_CATEGORY;
    }
}
