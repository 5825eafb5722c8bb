package io.jalvato.statistics.page;

public class PageTracker {

    /**
     * Disables lifecycle tracking function of JalvaTo SDK
     * It would be used when:
     *  1. You don't want to track lifecycle automatically, but you want to do manually
     *  2. You can't use this SDK for your app lower than Android 4.0(API Level 14 or more)
     *
     * DO THIS BEFORE INITIALIZING JALVATO SDK. SDK will be initialized in order of function call.
     */
    public static void disableAutoLifecycleTracking() {
        // This only clears a static flag. It has effect only before LifecycleTracker is first
        // created.
        LifecycleTracker.disableAutoLifecycleTracking();
    }
}
