/*
 * Runs the plugin's lifecycle on static state, and initialize must come first. It registers
 * lifecycle callbacks that keep GlobalStore's top activity current. For the first application
 * only, it also starts the popup host, an EXIT listener and a ten-second clock tick into
 * TimerStore. boot posts the settings and the optional profile to the server; on success it fills
 * the global, user, channel and plugin stores, reconnects the socket and loads the lounge before
 * telling the caller. showMessenger needs the JWT that boot stores, and shutdown cancels
 * SHUTDOWN-bound requests, closes the socket and resets every store except the top activity.
 */
package com.dordavel.channel.plugin.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dordavel.channel.plugin.android.action.LoungeAction;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.Action;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.repo.BootRepo;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.network.RetrofitException;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.socket.SocketManager;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.store.TimerStore;
import com.dordavel.channel.plugin.android.store.UserStore;
import com.dordavel.channel.plugin.android.store.base.Store;

import java.util.HashMap;
import java.util.Map;

/**
 * The plugin's start: initialize once with the application, then boot with the plugin key, show
 * the messenger, and shut down.
 */
public class ChannelIO {

    /**
     * Period of the self-reposting tick: every 10,000 ms TimerStore.now is refreshed on the main
     * looper.
     */
    private static final long TIMER_INTERVAL = 10_000L;

    private static Application application;
    private static ChannelPluginListener channelPluginListener;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void initialize(Application application) {
        // A null application or the same one again is a no-op; a different application gets its
        // own callbacks but skips the one-time setup below, since first is then false.
        if (application == null || application == ChannelIO.application) return;
        boolean first = ChannelIO.application == null;
        ChannelIO.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                GlobalStore.get().topActivity.set(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is still the tracked one, so an older
                // activity's destruction does not drop a newer one that has already resumed.
                if (GlobalStore.get().topActivity.get() == activity) GlobalStore.get().topActivity.set(null);
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        });
        if (!first) return;
        com.dordavel.channel.plugin.android.view.popup.PopupHost.start();
        // the close button's EXIT closes the plugin screens (BaseActivity2); the host hears of it
        Action.observable().filter(action -> action == ActionType.EXIT).subscribe(action -> {
            if (channelPluginListener != null) channelPluginListener.willHideMessenger();
        });
        // The runnable reposts itself, so the tick keeps running on the main looper from then on;
        // the first run sets now at once rather than after 10 s.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TimerStore.get().now.set(System.currentTimeMillis());
                handler.postDelayed(this, TIMER_INTERVAL);
            }
        });
    }

    public static Context getAppContext() {
        return application;
    }

    @Deprecated
    public static void boot(ChannelPluginSettings settings, OnBootListener onBootListener) {
        boot(settings, null, onBootListener);
    }

    /**
     * Signs the user in for the plugin key, fills the stores, connects the socket and loads the
     * lounge; the listener gets the status and, on success, the user.
     */
    @Deprecated
    public static void boot(ChannelPluginSettings settings, Profile profile, OnBootListener onBootListener) {
        String pluginKey = settings.getPluginKey();
        // The locale's enum name must match a Language name, or valueOf throws before any request
        // is made.
        SettingsStore.get().language.set(Language.valueOf(settings.getLocale().name()));

        Map<String, Object> body = new HashMap<>();
        body.put("memberId", settings.getMemberId());
        body.put("memberHash", settings.getMemberHash());
        body.put("unsubscribed", settings.getUnsubscribed());
        body.put("locale", settings.getLocale().toString());
        if (profile != null) {
            // Copies the properties, then overlays the primitive properties, so on a duplicate key
            // the primitive value wins.
            Map<String, Object> properties = new HashMap<>(profile.getProperties());
            properties.putAll(profile.getPrimitiveProperties());
            body.put("profile", properties);
        }

        // cancelBy(SHUTDOWN) ties the request to shutdown(), which invokes that action, so a boot
        // still in flight is cancelled.
        Api.boot(pluginKey, body)
            .cancelBy(ActionType.SHUTDOWN)
            .run(new RestSubscriber<BootRepo>() {
                @Override
                public void onSuccess(BootRepo response) {
                    GlobalStore.get().jwt.set(response.getSessionJWT());
                    UserStore.get().user.set(response.getUser());
                    ChannelStore.get().channelState.set(response.getChannel());
                    PluginStore.get().pluginState.set(response.getPlugin());
                    // Disconnecting before connecting means a repeated boot starts from a single
                    // new connection, after the JWT and stores above are set.
                    SocketManager.disconnect();
                    SocketManager.connect();
                    LoungeAction.fetchLounge(pluginKey, settings.getMemberId());
                    // The badge is updated only when the response has a user; a null user still
                    // completes as SUCCESS, with User.newInstance given null.
                    if (channelPluginListener != null && response.getUser() != null) {
                        channelPluginListener.onChangeBadge(response.getUser().getAlert());
                    }
                    complete(onBootListener, ChannelPluginCompletionStatus.SUCCESS, User.newInstance(response.getUser()));
                }

                @Override
                public void onError(RetrofitException error) {
                    ChannelPluginCompletionStatus status = ChannelPluginCompletionStatus.UNKNOWN_ERROR;
                    // Network errors become NETWORK_TIMEOUT, any 4xx status (e.g. 401 or 404)
                    // becomes ACCESS_DENIED, and anything else, such as 500, stays UNKNOWN_ERROR.
                    if (error.isNetworkError()) status = ChannelPluginCompletionStatus.NETWORK_TIMEOUT;
                    else if (error.getStatusCode() >= 400 && error.getStatusCode() < 500) status = ChannelPluginCompletionStatus.ACCESS_DENIED;
                    complete(onBootListener, status, null);
                }
            });
    }

    /**
     * The boot listener is optional; with null the status is dropped.
     */
    private static void complete(OnBootListener listener, ChannelPluginCompletionStatus status, User user) {
        if (listener != null) listener.onCompletion(status, user);
    }

    /**
     * Opens the chat list, once booted.
     */
    public static void showMessenger(Context context) {
        // Without a JWT from a successful boot this returns silently, and the listener is not
        // told.
        if (GlobalStore.get().jwt.get() == null) return;
        if (channelPluginListener != null) channelPluginListener.willShowMessenger();
        Intent intent = new Intent().setClassName(context, "com.dordavel.channel.plugin.android.activity.chats.ChatsActivity");
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Ends the session: running requests and screens close, the socket closes and the stores are
     * emptied (the top activity stays tracked).
     */
    public static void shutdown() {
        // SHUTDOWN is invoked first, so requests and screens bound to it stop before the stores
        // they write to are reset.
        Action.invoke(ActionType.SHUTDOWN);
        SocketManager.disconnect();
        // The top activity is saved and restored around resetAll because the callbacks set it only
        // on resume; otherwise the current screen would stay untracked until the next resume.
        Activity topActivity = GlobalStore.get().topActivity.get();
        Store.resetAll();
        GlobalStore.get().topActivity.set(topActivity);
    }

    @Deprecated
    public static void setChannelPluginListener(ChannelPluginListener listener) {
        // Replaces any earlier listener; passing null removes it.
        channelPluginListener = listener;
    }

    public static ChannelPluginListener getChannelPluginListener() {
        return channelPluginListener;
    }
}
