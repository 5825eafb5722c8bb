/*
 * Batch event, category 8601, with an empty payload. It is sent only in installed-app collection
 * mode, with tracking not limited, and when the stored app-info update date is missing or more
 * than seven whole days old. The pre-send hook stores the result of that age check in
 * isAppInfoNeedUpdate, and canBeSent then reads it.
 */
package io.jalvato.statistics.events;

import io.jalvato.JalvaTo;
import io.jalvato.Config;
import io.jalvato.internal.Param;
import io.jalvato.statistics.Tracker;

public class BatchEvent extends Event {

    private static final int EVENT_CATEGORY = 8601;
    /**
     * Stays false until onBeforeSendingEvent runs, so canBeSent returns false before then.
     */
    public boolean isAppInfoNeedUpdate = false;

    @Override
    public Param getEventData(final Tracker tracker) {
        return new Param();
    }

    @Override
    public boolean canBeSent() {
        return JalvaTo.isInstalledAppCollectionMode
                && !JalvaTo.getLimitUserTracking()
                && isAppInfoNeedUpdate;
    }

    @Override
    public void onBeforeSendingEvent() {
        super.onBeforeSendingEvent();
        isAppInfoNeedUpdate = checkAppInfoUpdate();
    }

    public boolean checkAppInfoUpdate() {
        final long lastUpdatedTimestamp = Config.getInstance().getLastAppInfoUpdateDate();
        final long currentTime = System.currentTimeMillis();
        final long ONE_DAY_TIMESTAMP = 1000 * 60 * 60 * 24; // milliseconds * seconds * minutes * hours
        final int WEEK = 7;

        // if no timestamp exists -> update
        if (lastUpdatedTimestamp == 0) {
            return true;
        }

        // if more than 7 days -> update
        final long diffDays = (currentTime - lastUpdatedTimestamp) / (ONE_DAY_TIMESTAMP);
        if (diffDays > WEEK) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getCategory() {
        return EVENT_CATEGORY;
    }
}
