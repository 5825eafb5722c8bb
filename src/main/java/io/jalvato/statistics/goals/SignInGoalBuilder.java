/*
 * Its setters write the user id and email to the shared tracker as soon as they are called. build
 * then returns a plain SignInEvent that holds nothing from this builder.
 */
package io.jalvato.statistics.goals;

import io.jalvato.JalvaTo;
import io.jalvato.statistics.events.inapp.SignInEvent;

public class SignInGoalBuilder {
    public SignInGoalBuilder() {
    }

    public SignInGoalBuilder setUserId(String id){
        JalvaTo.getTracker().setUserId(id);
        return this;
    }

    public SignInGoalBuilder setUserEmail(String email){
        JalvaTo.getTracker().setUserEmail(email);
        return this;
    }

    /**
     * If build is called without any setter, the tracker's identity stays as it was.
     */
    public SignInEvent build(){
        return new SignInEvent();
    }

}
