/*
 * Tracks the app's lifecycle state through one shared instance and moves it with the inherited
 * setState. start picks the opening state from two facts: whether this is the first run, and
 * whether the launching activity carried a deeplink. It sets DEEPLINKINSTALL or DEEPLINKLAUNCH for
 * a deeplink and LAUNCH for a plain repeat launch. A first run without a deeplink starts a
 * deferred-link fetch instead of setting a state. foreground, background and shutDown each just
 * set their state. Any URL whose host matches a tracking-link domain is kept out of deeplink
 * handling.
 */
package io.jalvato.statistics.page;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import io.jalvato.JalvaTo;
import io.jalvato.Config;
import io.jalvato.R;
import io.jalvato.deeplink.DeepLink;
import io.jalvato.deviceinfo.InstallReferrerProvider;
import io.jalvato.integration.IntegrationManager;
import io.jalvato.internal.ObserverListWithState;
import io.jalvato.internal.tasks.CompletableFuture;
import io.jalvato.statistics.DeferredLinkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApplicationStateManager extends ObserverListWithState<AppActiveState> {
    public static CompletableFuture<String> deferredDeeplinkFutrue = new CompletableFuture<String>();

    private static ApplicationStateManager instance;

    Context context;

    /**
     * Lazy singleton. The Context from the first call is kept, and the contexts passed on later
     * calls are ignored.
     */
    public static ApplicationStateManager getInstance(Context context) {
        if (instance == null)
            instance = new ApplicationStateManager(context);
        return instance;
    }

    /**
     * Both the previous and current state start as OFF, so the first setState call moves away from
     * OFF.
     */
    private ApplicationStateManager(Context context) {
        this.previousState = AppActiveState.OFF;
        this.currentState = AppActiveState.OFF;
        this.context = context;

    }


    public void start(Activity activity) {
        if (Config.getInstance().isFirstTime()) {
            IntegrationManager.notifyInstalled(context);
            new InstallReferrerProvider().setInstalledReferrer(context);

            // On a first run, the install notification and referrer are sent before this check. So
            // a tracking link still triggers them, and then start returns without setting any
            // state.
            if (DeepLink.hadOpened(activity)) {
                // tracking links are not handled as deeplinks
                if (isTrackingLink(activity.getIntent().getDataString()))
                    return;
                // Flags the launching intent with jalvato_deeplink=true before the URL is
                // stored.
                activity.getIntent().putExtra("jalvato_deeplink", true);
                DeepLink.setDeeplinkUrl(activity.getIntent().getDataString());
                setState(AppActiveState.DEEPLINKINSTALL);
            } else {
                // This branch sets no state itself. It passes this manager to the deferred
                // deeplink fetch.
                new DeferredLinkManager(activity).DeferredDeeplinkFetch(this);
            }
        } else if ((DeepLink.hadOpened(activity))) {
            // tracking links are not handled as deeplinks
            if (isTrackingLink(activity.getIntent().getDataString()))
                return;
            // On a repeat launch, the URL is stored without adding the jalvato_deeplink extra that
            // the first-run path adds.
            DeepLink.setDeeplinkUrl(activity.getIntent().getDataString());
            setState(AppActiveState.DEEPLINKLAUNCH);
        } else
            setState(AppActiveState.LAUNCH);
    }


    public void foreground(Activity activity) {
        setState(AppActiveState.FROEGROUND);
    }

    public void shutDown(Activity activity) {
        setState(AppActiveState.OFF);
    }

    public void background() {
        setState(AppActiveState.BACKGROUND);
    }

    // true if the url's host is one of the tracking link domains
    private boolean isTrackingLink(String deeplinkUrl) {
        // Returns false for a null, blank or hostless URL. Otherwise the host is compared to each
        // domain ignoring case, so upper and lower case hosts match alike.
        if (isNullOrEmpty(deeplinkUrl))
            return false;
        Uri uri = Uri.parse(deeplinkUrl);
        String host = uri.getHost();
        if (isNullOrEmpty(host))
            return false;

        for (String domain : getDomainList()) {
            if (host.equalsIgnoreCase(domain)) {
                return true;
            }
        }
        return false;
    }


    // custom tracking domains from resources plus the app's default domain
    public List<String> getDomainList() {
        // The resource array is read again on every call. It is copied into an ArrayList because
        // the list from Arrays.asList has a fixed size and cannot take the added default domain.
        // For example, with appId abc the list ends with abc.deeplink.page.
        String[] domainList = context.getResources().getStringArray(R.array.co_ab180_jalvato_trackinglink_customDomains);
        List<String> list = new ArrayList<String>(Arrays.asList(domainList));
        list.add(JalvaTo.appId + ".deeplink.page");

        return list;
    }

    /**
     * Strings made only of whitespace count as empty because they are trimmed first.
     */
    public static boolean isNullOrEmpty(String str) {
        return (str == null || str.trim().isEmpty());
    }
}
