/*
 * Forwards Android activity lifecycle and memory-trim callbacks to a Session. Only created,
 * resumed, paused, destroyed and trim-memory are passed on; the other callbacks do nothing. Each
 * call it passes on is wrapped so that any Throwable from the session is logged instead of being
 * thrown back into the framework callback.
 */
package io.jalvato.statistics.page;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import io.jalvato.internal.log.Logger;

class LifecycleCallBack implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    /**
     * Set once in the constructor and shared by every callback that is passed on.
     */
    private Session session;

    public LifecycleCallBack(Session session) {
        this.session = session;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Catching Throwable instead of Exception means even an Error thrown by the session does
        // not leave this callback and reach the activity's lifecycle.
        try {
            session.onActivityCreated(activity, savedInstanceState);
        } catch (Throwable t) {
            Logger.wtf("Error occurred in onActivityCreated", t);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Nothing to do
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            session.onActivityResumed(activity);
        } catch (Throwable t) {
            Logger.wtf("Error occurred in onActivityResumed", t);
        }
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Nothing to do
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            session.onActivityDestroyed(activity);
        } catch (Throwable t) {
            Logger.wtf("Error occurred in onActivityDestroyed", t);
        }
    }
    @Override
    public void onActivityStopped(Activity activity) {
        // Nothing to do
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            session.onActivityPaused(activity);
        } catch (Throwable t) {
            // The log text names onPaused rather than onActivityPaused.
            Logger.wtf("Error occurred in onPaused", t);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Nothing to do
    }

    @Override
    public void onLowMemory() {
        // Nothing to do
    }

    @Override
    public void onTrimMemory(int level) {
        // The level goes to the session unchanged. Android passes one of the ComponentCallbacks2
        // TRIM_MEMORY levels here.
        try {
            session.onTrimMemory(level);
        } catch (Throwable t) {
            Logger.wtf("Error occurred in onTrimMemory", t);
        }
    }
}
