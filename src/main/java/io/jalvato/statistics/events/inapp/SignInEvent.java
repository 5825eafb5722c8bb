/*
 * Goal event named jalvato.user.signin. Its chained setters do not store anything on the event.
 * Each one writes an identity field straight to the shared tracker at the moment it is called.
 */
package io.jalvato.statistics.events.inapp;

import io.jalvato.JalvaTo;
import io.jalvato.statistics.events.GoalEvent;

import java.util.HashMap;

public class SignInEvent extends GoalEvent{
    public SignInEvent(){
        super("jalvato.user.signin");
    }


    public SignInEvent setUserId(String id) {
        JalvaTo.getTracker().setUserId(id);
        return this;
    }

    public SignInEvent setUserEmail(String email){
        JalvaTo.getTracker().setUserEmail(email);
        return this;
    }

    public SignInEvent setUserPhoneNumber(String number){
        JalvaTo.getTracker().setUserPhoneNumber(number);
        return this;
    }

    /**
     * The alias map goes to the tracker as given. Like the other setters, this returns the same
     * event so calls can be chained.
     */
    public SignInEvent setUserAlias(HashMap<String,String> alias){
        JalvaTo.getTracker().setUserAlias(alias);
        return this;
    }
}
