/*
 * Records the app install once. It notifies integrations, starts the Play install-referrer lookup
 * and blocks on shared static futures. If a deeplink opened the activity, it sends a deeplink
 * install event and loads attribution straight away. Otherwise it waits for the referrer, sends an
 * InstallEvent and, unless the Firebase flag is set, finishes in a callback that loads attribution
 * and acts on a deferred deeplink. It marks the install in Config without waiting for that
 * callback.
 */
package io.jalvato.statistics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import io.jalvato.JalvaTo;
import io.jalvato.Config;
import io.jalvato.deeplink.DeepLink;
import io.jalvato.deviceinfo.InstallReferrerProvider;
import io.jalvato.integration.IntegrationManager;
import io.jalvato.internal.log.Logger;
import io.jalvato.internal.tasks.CompletableFuture;
import io.jalvato.statistics.events.DeepLinkInstallEvent;
import io.jalvato.statistics.events.InstallEvent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class Installer {

    /**
     * Public static so other code can complete them; install blocks on both from the calling
     * thread.
     */
    public static CompletableFuture<String> referrerFuture = new CompletableFuture<String>();
    public static CompletableFuture<String> googleReferrerFuture = new CompletableFuture<>();
    public static boolean doReferrerTimeout = false;
    /**
     * Default 2,000 ms; it only bounds the referrerFuture wait in the non-deeplink branch.
     */
    private static int referrerTimeout = 2000;
    private static boolean tooLongToDeferredAction;

    public Installer() {}

    /**
     * Define time out waiting referrer future
     * @param timeout time to wait for the referrer, in milliseconds
     */
    public static void setPlayStoreReferrerTimeout(int timeout) {
        // Affects only install calls made after it.
        referrerTimeout = timeout;
    }

    /**
     * Tracks the app install, as a deeplink install if the activity was opened by a deeplink.
     * @param context
     */
    public static void install(final Context context, final Activity activity) {
        IntegrationManager.notifyInstalled(context);

        InstallReferrerProvider referrerProvider = new InstallReferrerProvider();
        referrerProvider.setInstalledReferrer(context);
        // Waits up to 3,000 ms and discards the result; the wait only delays the choice of branch
        // below.
        googleReferrerFuture.await(3000);


        if (DeepLink.hadOpened(activity)) {
            Intent dlIntent = activity.getIntent();
            // Marks the activity's own intent, so later readers of it can tell the deeplink was
            // already used for the install.
            dlIntent.putExtra("jalvato_deeplink", true);

            DeepLink.setDeeplinkUrl(activity.getIntent().getDataString());
            JalvaTo.getTracker().sendSDKEvent(new DeepLinkInstallEvent(activity.getIntent().getDataString()));

            // Attribution loads right away here, since this branch needs no server response.
            setAttribution(context);
        } else {
            String referrer = referrerFuture.await(referrerTimeout);
            final InstallEvent event = new InstallEvent(referrer);
            // With the Firebase flag the event is sent without a callback, so finishInstall, and
            // with it attribution and deferred deeplink handling, never runs on this path.
            if (JalvaTo.getIsFirebaseCallback())
                JalvaTo.getTracker().sendSDKEvent(event);
            else
                JalvaTo.getTracker().call(event, new Tracker.EventCallback() {
                    @Override
                    public void done(JSONObject response) throws Exception {
                        finishInstall(context, response, activity);
                    }
                });
        }

        Config.getInstance().setInstalled();
    }

    /**
     * Loads attribution first, then acts on response data. "deeplink" takes priority over
     * "trackingLink" when both are present, and exceptions are logged instead of thrown.
     */
    private static void finishInstall(Context context, JSONObject response, Activity activity) throws Exception {
        setAttribution(context);

        try {
            if (response.has("data")) {
                JSONObject data = response.getJSONObject("data");

                // While this flag is set, the deferred actions are skipped even when data is
                // present.
                if (tooLongToDeferredAction) {
                    Logger.i("Ignoring calling handler due to the late response from server.");
                }
                // check if this is deferred deeplink app open
                else if(data == null) {return;}
                else if(data.has("deeplink")) {
                    Logger.i("deferredDeeplink started after 9161");
                    // Opens the deferred deeplink in a new activity; if nothing handles it,
                    // ActivityNotFoundException is caught below.
                    activity.startActivity(DeepLink.createIntent(data.getString("deeplink")));

                }
                else if(data.has("trackingLink")) {
                    Logger.i("DeferredReferrer started after 9161");
                    DeepLink.setDeeplinkUrl(data.getString("trackingLink"));
                }
            }
        } catch (JSONException e) {
            Logger.e("Failed to parse JSON.", e);
        } catch (ActivityNotFoundException e) {
            Logger.e("There is no Deeplink URL Path on Your Application. please setting the Path.", e);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * A new Attribution is loaded and then updated from the server on each call.
     */
    static void setAttribution(Context context) {
        Attribution attribution = new Attribution();
        attribution.load();
        attribution.updateFromServer(context);
    }


    /* parse queryParam from tracking link
     * return the parsed query params
     * (possibly incomplete or empty if the link does not match the format)
     * */
    private static HashMap trackingLinkParser(String url) {
        // Always returns this map, filled with whatever was parsed before any failure.
        HashMap payload = new HashMap();

        try {
            // parsing trackingLink.
            int keyStartIndex = url.indexOf('?');

            if (!url.contains("?"))
                throw new Exception("There is no '?' key Param after Url : "+url);

            // Example: "x?a=1&b=2" gives query "a=1&b=2", which yields {a=1, b=2}; "x?a=1" yields
            // {a=1}.
            String query = url.substring(keyStartIndex + 1);

            if (query.contains("&")) {
                String params[] = query.split("&");
                if (params.length > 0) {
                    for (String param : params) {
                        String keyValue[] = param.split("=");
                        // A pair without "=" throws here. For "x?a=1&b" the map keeps a=1, the
                        // error is logged, and b is dropped.
                        payload.put(keyValue[0], keyValue[1]);
                    }
                } else {
                    throw new Exception("There ins no key,even There is '&' query : "+query);
                }
            } else if (query.contains("=")) {
                String keyValue[] = query.split("=");
                payload.put(keyValue[0], keyValue[1]);

            } else {
                throw new Exception("There is no key, even There is '?' query : "+query);

            }
        } catch (Exception e) {
            Logger.e("DeferrerdLink is not matched with Format." , e);

        }
        return payload;
    }
}
