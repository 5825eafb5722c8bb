/*
 * Goal event named jalvato.user.signout. After the base class's post-send step runs, it expires
 * the tracker's current user.
 */
package io.jalvato.statistics.events.inapp;

import io.jalvato.JalvaTo;
import io.jalvato.statistics.events.GoalEvent;

public class SignOutEvent extends GoalEvent {
    public SignOutEvent() {
        super("jalvato.user.signout");

    }

    @Override
    public void onAfterSendingEvent() {
        super.onAfterSendingEvent();
        JalvaTo.getTracker().expireUser();
    }

}
