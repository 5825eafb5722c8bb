package io.jalvato;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import io.jalvato.deeplink.DeepLink;
import io.jalvato.deviceinfo.DeviceInfo;
import io.jalvato.internal.tasks.JalvaToExecutor;
import io.jalvato.statistics.Tracker;
import io.jalvato.statistics.page.LifecycleTracker;
import io.jalvato.statistics.page.PageInfoRegistry;

/**
 * The SDK's start. The app calls init from Application.onCreate; from then on activity lifecycle,
 * user actions and deep links become events sent to the tracking server.
 */
public class JalvaTo {
    public static String appId;
    public static String appToken;
    public static boolean isDebugMode;
    public static boolean isAppDebuggable;
    public static boolean isInstalledAppCollectionMode;

    private static Context context;
    private static Tracker tracker;
    private static Placement placement;
    private static long lifecycleTime;
    private static long initTime;
    private static boolean wifiInfoEnable;
    private static boolean limitUserTracking;
    private static boolean isFirebaseCallback;

    /**
     * @param context                      the app's context
     * @param appName                      the app name on the tracking server (appId)
     * @param appToken                     the app's SDK token
     * @param debugMode                    verbose logs in Logcat
     * @param installedAppCollectionMode   send the app info batch event
     * @param sessionTimeoutMillis         time in background after which a return starts a new session
     * @param wifiInfoEnabled              add the Wi-Fi networks in range to events
     * @param limitUserTracking            send no events
     * @param firebaseCallback             deep links come from a Firebase callback
     */
    public static void init(Context context, String appName, String appToken, boolean debugMode,
                            boolean installedAppCollectionMode, long sessionTimeoutMillis,
                            boolean wifiInfoEnabled, boolean limitUserTracking, boolean firebaseCallback) {
        // Keeps the application context, so a passed activity is not held for the process's life.
        JalvaTo.context = context.getApplicationContext();
        JalvaTo.appId = appName;
        JalvaTo.appToken = appToken;
        JalvaTo.isDebugMode = debugMode;
        // Taken from the app's debuggable flag, separate from debugMode.
        JalvaTo.isAppDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        JalvaTo.isInstalledAppCollectionMode = installedAppCollectionMode;
        JalvaTo.lifecycleTime = sessionTimeoutMillis;
        JalvaTo.wifiInfoEnable = wifiInfoEnabled;
        JalvaTo.limitUserTracking = limitUserTracking;
        JalvaTo.isFirebaseCallback = firebaseCallback;
        JalvaTo.initTime = System.currentTimeMillis();
        // Reset so that getPlacement builds a new one with this context.
        JalvaTo.placement = null;

        // Bound first, so values put before init are written now.
        Config.getInstance().bind(JalvaTo.context);
        final DeviceInfo device = DeviceInfo.getInstance();
        // Runs on a pool thread and init does not wait for it. The tracker may therefore get the
        // device before its fetch ends.
        JalvaToExecutor.run(() -> device.fetch(JalvaTo.context));
        // Created only for what its constructor does; the instance is not kept.
        new DeepLink(JalvaTo.context);

        // One registry is shared by both trackers, which are also linked to each other.
        PageInfoRegistry pageInfoRegistry = new PageInfoRegistry();
        tracker = new Tracker(JalvaTo.context, pageInfoRegistry, device);
        LifecycleTracker lifecycleTracker = LifecycleTracker.getInstance(JalvaTo.context, pageInfoRegistry);
        lifecycleTracker.setTracker(tracker);
        tracker.setLifecycleTracker(lifecycleTracker);
    }

    /**
     * Null before init; each init replaces it.
     */
    public static Tracker getTracker() {
        return tracker;
    }

    /**
     * The placement that sends ad clicks and impressions; null before init.
     */
    public static synchronized Placement getPlacement() {
        // Built on the first call after init and kept from then on.
        if (placement == null && context != null) {
            placement = new Placement(context);
        }
        return placement;
    }

    /**
     * The session timeout given to init, in milliseconds.
     */
    public static long getLifecycleTime() {
        return lifecycleTime;
    }

    /**
     * Wall-clock milliseconds when init last ran; 0 before.
     */
    public static long getInitTime() {
        return initTime;
    }

    public static boolean getWifiInfoEnable() {
        return wifiInfoEnable;
    }

    public static boolean getLimitUserTracking() {
        return limitUserTracking;
    }

    public static boolean getIsFirebaseCallback() {
        return isFirebaseCallback;
    }
}
