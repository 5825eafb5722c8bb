/*
 * Turns application state changes into analytics events. A single shared instance builds the
 * Session that counts activity callbacks. When automatic tracking is on, it registers that
 * Session's callback object with the Application. It then subscribes one callback for each
 * AppActiveState on the ApplicationStateManager, and each callback hands its work to
 * JalvaToExecutor and sends the matching event. The install paths first wait on the install
 * futures, then mark the install in Config and refresh attribution. setTracker must be called
 * before the LAUNCH, DEEPLINKLAUNCH, FROEGROUND, BACKGROUND or OFF callbacks run, because they use
 * the tracker field.
 */
package io.jalvato.statistics.page;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import co.ab180.AB.basic.Reference;
import co.ab180.AB.utils.URLUtils;

import io.jalvato.JalvaTo;
import io.jalvato.Config;
import io.jalvato.deeplink.DeepLink;
import io.jalvato.deviceinfo.DeviceInfo;
import io.jalvato.internal.ObserverListWithState;
import io.jalvato.internal.log.Logger;
import io.jalvato.internal.tasks.JalvaToExecutor;
import io.jalvato.internal.tasks.CompletableFuture;
import io.jalvato.statistics.Attribution;
import io.jalvato.statistics.Tracker;
import io.jalvato.statistics.events.AppShutdownEvent;
import io.jalvato.statistics.events.BackgroundEvent;
import io.jalvato.statistics.events.DeepLinkInstallEvent;
import io.jalvato.statistics.events.DeepLinkLaunchEvent;
import io.jalvato.statistics.events.DeepLinkSessionLaunchEvent;
import io.jalvato.statistics.events.ForegroundEvent;
import io.jalvato.statistics.events.InstallEvent;
import io.jalvato.statistics.events.LaunchEvent;
import io.jalvato.statistics.events.SessionForgroundEvent;
import io.jalvato.statistics.events.SessionLaunchEvent;

import java.util.HashMap;

public class LifecycleTracker {
    /**
     * Read only in the constructor, so disabling it after the singleton exists no longer stops
     * callback registration.
     */
    static boolean autoLifecycleTracking = true;

    /**
     * Created lazily by getInstance(Context, PageInfoRegistry); every later call returns this
     * first instance whatever arguments it is given.
     */
    private static LifecycleTracker instance;

    /**
     * The INSTALL callback waits on this with a 3000 timeout and puts its result into the
     * InstallEvent as the referrer.
     */
    public static CompletableFuture<String> referrerReceiverFuture = new CompletableFuture<String>();
    /**
     * Both install callbacks wait on this with a 3000 timeout and ignore the result, so the wait
     * only orders their events after the install data.
     */
    public static CompletableFuture<String> installDataFuture = new CompletableFuture<String>();

    /**
     * Only stored and returned here; nothing in this class acts on it.
     */
    private boolean pageTrackingEnabled = false;

    private int onCreateCounter = 0;
    private int onResumeCounter = 0;
    private boolean isPaused = true;
    private boolean isDestroyed = true;
    private boolean isTrimMemory = false;
    /**
     * Set through setTracker; the state callbacks dereference it, so it must be set before they
     * fire.
     */
    Tracker tracker;
    ApplicationStateManager applicationStateManager;
    private Session session;

    /**
     * Kept so unregisterActivityLifecycleHandler removes the same object; it stays null when auto
     * tracking is off or the API level is below 14.
     */
    LifecycleCallBack callback;
    private PageInfoRegistry pageInfoRegistry;


    /**
     * The Session is built before registration because LifecycleCallBack wraps it, and the
     * observers are subscribed last.
     */
    public LifecycleTracker(Context context, PageInfoRegistry pageInfoRegistry) {
        this.pageInfoRegistry = pageInfoRegistry;
        this.applicationStateManager = ApplicationStateManager.getInstance(context);
        this.session = Session.getInstance(context, pageInfoRegistry, applicationStateManager);

        if (autoLifecycleTracking) {
            registerActivityLifecycleHandler(context, session);
        }

        observeSession(context);
    }

    /**
     * Not synchronized, and the first caller's context and registry win.
     */
    public static LifecycleTracker getInstance(Context context, PageInfoRegistry pageInfoRegistry) {
        if(instance == null) {
            instance = new LifecycleTracker(context, pageInfoRegistry);
        }
        return instance;
    }

    /**
     * Returns LifecycleTracker singleton instance.
     * @return {@link LifecycleTracker} instance if LifecycleTracker is initialized, otherwise returns {@code null}.
     * @hide
     */
    public static LifecycleTracker getInstance() {
        return instance;
    }

    public static void disableAutoLifecycleTracking() {
        autoLifecycleTracking = false;
    }

    /**
     * The same object is registered both as ComponentCallbacks, which carry trim-memory calls, and
     * as ActivityLifecycleCallbacks; below API 14 the method only logs. The cast requires the
     * application context to be an Application.
     */
    private void registerActivityLifecycleHandler(Context context, Session session) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            callback = new LifecycleCallBack(session);
            final Application app = (Application) context.getApplicationContext();
            app.registerComponentCallbacks(callback);
            app.registerActivityLifecycleCallbacks(callback);
        } else {
            Logger.e("You're running lower than Android 4.0; but automatic lifecycle tracking is enabled. you need to disable it and do it manually.\n" +
                     "For details, see https://docs.tracker-sdk.example/ko/advance/2-5-3.html");
        }
    }

    /**
     * Each observer posts its work to JalvaToExecutor, so the 3000 waits and the event sends
     * happen off the notifying call.
     */
    private void observeSession(final Context context) {
        applicationStateManager.observe(AppActiveState.INSTALL, new ObserverListWithState.Callback() {
            @Override
            public void call() {
                JalvaToExecutor.run(new Runnable() {
                    @Override
                    public void run() {
                        installDataFuture.await(3000);
                        String referrer = referrerReceiverFuture.await(3000);
                        // Sent before setInstalled and the attribution refresh, so those steps
                        // follow the install event.
                        InstallEvent installEvent = new InstallEvent(referrer);
                        JalvaTo.getTracker().sendSDKEvent(installEvent);
                        Config.getInstance().setInstalled();
                        LifecycleTracker.setAttribution(context);
                    }
                });
            }
        });

        applicationStateManager.observe(AppActiveState.DEEPLINKINSTALL, new ObserverListWithState.Callback() {
            @Override
            public void call() {
                JalvaToExecutor.run(new Runnable() {
                    @Override
                    public void run() {
                        installDataFuture.await(3000);
                        // A link from Jalvato is rebuilt with the configured scheme and host
                        // before the callbacks and the event see it.
                        String deeplink = DeepLink.getDeeplinkUrl();
                        // Links from Jalvato are rebuilt with the configured scheme and host
                        // before the callbacks and the event see them.
                        if(DeepLink.isFromJalvato(deeplink)) {
                            deeplink = URLUtils.createURL(Config.getInstance().getScheme(), Config.getInstance().getHost(), deeplink);
                        }

                        // The deferred callback and the general callback can both receive the same
                        // link; each is skipped for tracking links.
                        if(DeepLink.deferredDeeplinkCallback != null) {
                            if(!DeepLink.isTrackingLink(deeplink)) {
                                DeepLink.deferredDeeplinkCallback.TrackingLinkResponse(deeplink);
                            }
                        }

                        if(DeepLink.deeplinkCallback != null ) {
                            if(!DeepLink.isTrackingLink(deeplink)) {
                                DeepLink.deeplinkCallback.TrackingLinkResponse(deeplink);
                            }
                        }

                        JalvaTo.getTracker().sendSDKEvent(new DeepLinkInstallEvent(deeplink));
                        Config.getInstance().setInstalled();
                        LifecycleTracker.setAttribution(context);
                    }
                });
            }
        });

        applicationStateManager.observe(AppActiveState.DEEPLINKLAUNCH, new ObserverListWithState.Callback() {
            @Override
            public void call() {
                // The URL is resolved on the notifying call, and the Reference gives the later
                // lambdas one holder to read it from.
                String deeplink = DeepLink.getDeeplinkUrl();
                if(DeepLink.isFromJalvato(deeplink)) {
                    deeplink = URLUtils.createURL(Config.getInstance().getScheme(), Config.getInstance().getHost(), deeplink);
                }
                final Reference<String> deeplinkUrl = new Reference<>(deeplink);

                JalvaToExecutor.run(() -> {
                    if(DeepLink.deeplinkCallback != null ) {
                        if(!DeepLink.isTrackingLink(deeplinkUrl.value)) {
                            DeepLink.deeplinkCallback.TrackingLinkResponse(deeplinkUrl.value);
                        }
                    }
                });

                // A pending shutdown event is cancelled so that a relaunch is not also reported as
                // a shutdown; isTimeOut then picks the session variant or the plain launch event.
                tracker.cancelSendingShutDownEvent();
                if (isTimeOut()) {
                    JalvaToExecutor.run(() -> tracker.sendSDKEvent(new DeepLinkSessionLaunchEvent(deeplinkUrl.value)));
                } else {
                    JalvaToExecutor.run(() -> tracker.sendSDKEvent(new DeepLinkLaunchEvent(deeplinkUrl.value)));
                }
            }
        });

        applicationStateManager.observe(AppActiveState.LAUNCH, new ObserverListWithState.Callback() {
            @Override
            public void call() {
                tracker.cancelSendingShutDownEvent();
                // Example: a lifecycle time of 30000 with the app backgrounded 40000 ms ago gives
                // a timeout, so SessionLaunchEvent is sent rather than LaunchEvent.
                if (isTimeOut()) {
                    JalvaToExecutor.run(new Runnable() {
                        @Override
                        public void run() {
                            tracker.sendSDKEvent(new SessionLaunchEvent());
                        }
                    });
                } else {
                    JalvaToExecutor.run(new Runnable() {
                        @Override
                        public void run() {
                            tracker.sendSDKEvent(new LaunchEvent());
                        }
                    });
                }
            }
        });

        // Unlike the launch paths, this callback does not cancel a pending shutdown event.
        applicationStateManager.observe(AppActiveState.FROEGROUND, new ObserverListWithState.Callback() {
            @Override
            public void call() {
                if (isTimeOut()) {
                    JalvaToExecutor.run(new Runnable() {
                        @Override
                        public void run() {
                            tracker.sendSDKEvent(new SessionForgroundEvent());
                        }
                    });
                } else {
                    JalvaToExecutor.run(new Runnable() {
                        @Override
                        public void run() {
                            tracker.sendSDKEvent(new ForegroundEvent());
                        }
                    });
                }
            }
        });

        applicationStateManager.observe(AppActiveState.BACKGROUND, new ObserverListWithState.Callback() {
            @Override
            public void call() {
                JalvaToExecutor.run(new Runnable() {
                    @Override
                    public void run() {
                        tracker.sendSDKEvent(new BackgroundEvent());
                    }
                });
            }
        });

        // Cancels any pending background event; if the global tracker's isManual flag is set, the
        // flag is consumed and no shutdown event is sent for this transition.
        applicationStateManager.observe(AppActiveState.OFF, new ObserverListWithState.Callback() {
            @Override
            public void call() {
                JalvaToExecutor.run(new Runnable() {
                    @Override
                    public void run() {
                        tracker.cancelSendingBackgrundEvent();
                        if (JalvaTo.getTracker().isManual) {
                            JalvaTo.getTracker().isManual = false;
                        } else {
                            tracker.sendSDKEvent(new AppShutdownEvent());
                        }
                    }
                });
            }
        });
    }

    /**
     * Forwards to Session, which registers the page and may start the application state.
     */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        session.onActivityCreated(activity, savedInstanceState);
    }

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public void setPageTrackingEnabled(boolean enabled) {
        pageTrackingEnabled = enabled;
    }

    public boolean isPageTrackingEnabled() {
        return pageTrackingEnabled;
    }

    /**
     * Returns the numeric state field of the previous AppActiveState.
     */
    public int getPreviousSessionStatus() {
        return applicationStateManager.getPreviousState().state;
    }

    /**
     * Removes the object stored in callback from both registrations.
     */
    public void unregisterActivityLifecycleHandler(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final Application app = (Application) context.getApplicationContext();
            app.unregisterActivityLifecycleCallbacks(callback);
            app.unregisterComponentCallbacks(callback);
        }
    }

    /**
     * Compares elapsed time since the background timestamp, which Session.onTrimMemory sets, with
     * the lifecycle time. Example: lifecycle time 300000, backgrounded 400000 ms ago, 300000 <
     * 400000, true.
     */
    public boolean isTimeOut() {
        return JalvaTo.getLifecycleTime() < (System.currentTimeMillis() - Config.getInstance().getBackgroundTimestamp());
    }

    /**
     * @hide
     */
    static void setAttribution(Context context) {
        // Loads the stored attribution, then updates it from the server at once if device info has
        // left NONE, or once it reaches FETCHED.
        Attribution attribution = new Attribution();
        attribution.load();

        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        if (deviceInfo.getState() == DeviceInfo.State.NONE) {
            DeviceInfo.getInstance().once(DeviceInfo.State.FETCHED, new ObserverListWithState.Callback() {
                @Override
                public void call() {
                    attribution.updateFromServer(context);
                }
            });
        } else {
            attribution.updateFromServer(context);
        }
    }

    private HashMap trackingLinkParser(String deferredDeeplink) {
        HashMap<String, String> map = new HashMap<>();

        try {
            if (deferredDeeplink.contains("?")) {
                deferredDeeplink = deferredDeeplink.substring(deferredDeeplink.indexOf('?') + 1);
                if(deferredDeeplink.contains("&")) {
                    String[] paramGroup = deferredDeeplink.split("&");
                    if(paramGroup.length > 0) {
                        for(String param : paramGroup){
                            String[] keyValue = param.split("=");
                            map.put(keyValue[0],keyValue[1]);
                        }
                    } else {
                        throw new Exception("There ins no key,even There is '&' query : "+deferredDeeplink);
                    }
                } else if(deferredDeeplink.contains("=")) {
                    String[] keyValue = deferredDeeplink.split("=");
                    map.put(keyValue[0],keyValue[1]);
                } else {
                    throw new Exception("There is no key, even There is '?' query : "+deferredDeeplink);
                }
            }
        } catch (Exception e) {
            Logger.e("DeferrerdLink is not matched with Format." , e);
        }

        return map;
    }

}
