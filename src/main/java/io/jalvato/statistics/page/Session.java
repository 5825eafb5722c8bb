/*
 * Turns activity lifecycle and trim-memory callbacks into calls on ApplicationStateManager.
 * Counters of created and resumed trackable activities, plus pause, destroy and trim flags, decide
 * when to call start, foreground, background and shutDown. start fires on the first clean create.
 * background fires on UI_HIDDEN while paused, and the next trackable resume after a trim reports
 * foreground, or start if a deep link opened it. shutDown fires when both counters reach zero on
 * destroy; DontTrack activities are registered and otherwise skipped.
 */
package io.jalvato.statistics.page;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Bundle;

import io.jalvato.JalvaTo;
import io.jalvato.Config;
import io.jalvato.deeplink.DeepLink;
import io.jalvato.internal.log.Logger;

class Session {
    Context context;
    private static Session instance;
    boolean trackable = false;
    boolean isOnForeground = false;
    private int onCreateCounter = 0;
    private int onResumeCounter = 0;
    private boolean isPaused = true;
    private boolean isDestroyed = true;
    private boolean isTrimMemory = false;
    private boolean isDontTrack = false;
    PageInfoRegistry pageInfoRegistry;
    private ApplicationStateManager applicationStateManager;


    public Session(Context context, PageInfoRegistry pageInfoRegistry, ApplicationStateManager applicationStateManager) {
        this.context = context;
        this.pageInfoRegistry = pageInfoRegistry;
        this.applicationStateManager = applicationStateManager;
    }

    public static Session getInstance(Context context, PageInfoRegistry pageInfoRegistry, ApplicationStateManager applicationStateManager) {
        if(null == instance) {
            instance = new Session(context, pageInfoRegistry, applicationStateManager);
        }

        return instance;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        pageInfoRegistry.register(activity);

        // Registration comes first so that isTrackable finds an entry for this class.
        if(!pageInfoRegistry.isTrackable(activity)) {
            return;
        }

        onCreateCounter++;
        pageInfoRegistry.setCurrentPage(activity);
        // Saved state means the activity is being recreated, so a pending shutdown event is
        // cancelled.
        if (savedInstanceState != null) {
            Logger.i("AppShutDown is canceled : " + JalvaTo.getTracker().cancelSendingShutDownEvent());
        }

        // Example cold start: onCreateCounter becomes 1, onResumeCounter is 0, both flags still
        // hold their initial true and there is no saved state, so start runs; a recreated activity
        // carries saved state and skips it.
        if (onCreateCounter == 1 && onResumeCounter == 0 && isDestroyed && isPaused && savedInstanceState == null) {
            applicationStateManager.start(activity);
            isTrimMemory = false;
        }
        isDestroyed = false;
        Logger.i( activity.getClass().getName() + " onCreate - onCreateCounter : " + onCreateCounter
                                                + " onResumeCounter : " + onResumeCounter
                                                + " isDestroyed : " + isDestroyed
                                                + " isPaused : " + isPaused
                                                + " isTrimMemory : " + isTrimMemory);
    }

    public void onActivityResumed(Activity activity) {
        if(!pageInfoRegistry.isTrackable(activity)) {
            // A non-trackable resume clears the trim flag, so a later trackable resume will not
            // report foreground.
            if(isTrimMemory) {
                isTrimMemory = false;
            }
            return;
        }

        pageInfoRegistry.setCurrentPage(activity);
        // Counts only a resume that follows a pause, so two resumes in a row are not counted
        // twice.
        if(isPaused) {
            onResumeCounter++;
        } else {
            Logger.i("isPaused is false");
        }

        // Set by a UI_HIDDEN trim, so this branch marks a return from background.
        if (isTrimMemory) {
            if (DeepLink.hadOpened(activity)) {
                applicationStateManager.start(activity);
            } else {
                applicationStateManager.foreground(activity);
            }
            isTrimMemory = false;
        } else {
            Logger.i("can't generate foreground Event onResume - onCreateCounter : " + onCreateCounter
                    + " onResumeCounter : " + onResumeCounter
                    + " isDestroyed : " + isDestroyed
                    + " isPaused : " + isPaused
                    + " isTrimMemory : " + isTrimMemory);
        }
        isPaused = false;
        Logger.i(activity.getClass().getName() + " onResume - onCreateCounter : " + onCreateCounter
                + " onResumeCounter : " + onResumeCounter
                + " isDestroyed : " + isDestroyed
                + " isPaused : " + isPaused
                + " isTrimMemory : " + isTrimMemory);

        // When a deep link opened the activity and this is not the first run, the intent is tagged
        // with jalvato_deeplink=true.
        if (DeepLink.hadOpened(activity) && !Config.getInstance().isFirstTime()) {
            activity.getIntent().putExtra("jalvato_deeplink", true);
        }
    }

    public void onActivityPaused(Activity activity) {
        if(!pageInfoRegistry.isTrackable(activity)) {
            return;
        }

        onResumeCounter--;

        isPaused = true;

        Logger.i(activity.getClass().getName() + " onPaused - onCreateCounter : " + onCreateCounter
                + " onResumeCounter : " + onResumeCounter
                + " isDestroyed : " + isDestroyed
                + " isPaused : " + isPaused
                + " isTrimMemory : " + isTrimMemory);
    }

    public void onActivityDestroyed(Activity activity) {
        if(!pageInfoRegistry.isTrackable(activity)) {
            return;
        }

        onCreateCounter--;
        // Example: with two activities created, the first destroy leaves the count at 1 and
        // nothing happens; the last destroy, with none resumed, calls shutDown.
        if (onCreateCounter == 0 && onResumeCounter == 0) {
            applicationStateManager.shutDown(activity);
        }
        isDestroyed = true;

        Logger.i(activity.getClass().getName() + " onDestroy - onCreateCounter : " + onCreateCounter
                + " onResumeCounter : " + onResumeCounter
                + " isDestroyed : " + isDestroyed
                + " isPaused : " + isPaused
                + " isTrimMemory : " + isTrimMemory);
    }

    public void onTrimMemory(int level) {
        if (isDontTrack) {
            isDontTrack = false;
            return;
        }
        // UI_HIDDEN records the background timestamp that isTimeOut reads; background is reported
        // only while paused, and the trim flag arms the foreground check in onActivityResumed.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Config.getInstance().setBackgroundTimestamp(System.currentTimeMillis());
            if (isPaused) {
                applicationStateManager.background();
            }
            isTrimMemory = true;
            Logger.i("onTrimMemory - onCreateCounter : " + onCreateCounter
                    + " onResumeCounter : " + onResumeCounter
                    + " isDestroyed : " + isDestroyed
                    + " isPaused : " + isPaused
                    + " isTrimMemory : " + isTrimMemory);
        }
    }
}
