/*
 * Its setters write the user id and email to the shared tracker as soon as they are called. build
 * then returns a plain SignUpEvent that holds nothing from this builder.
 */
package io.jalvato.statistics.goals;

import io.jalvato.JalvaTo;
import io.jalvato.statistics.events.inapp.SignUpEvent;

public class SignUpGoalBuilder {
    public SignUpGoalBuilder() {
    }

    public SignUpGoalBuilder setUserId(String id) {
        JalvaTo.getTracker().setUserId(id);

        return this;
    }

    public SignUpGoalBuilder setUserEmail(String email){
        JalvaTo.getTracker().setUserEmail(email);
        return this;
    }

    /**
     * If build is called without any setter, the tracker's identity stays as it was.
     */
    public SignUpEvent build(){
        return new SignUpEvent();
    }

}
