/*
 * Resolves the deep link carried by a VIEW intent and reports it through the inherited Fetch
 * states. A link whose host is not a tracking domain succeeds at once. A tracking link is resolved
 * on a single worker thread by an HTTPS GET with click parameters, and the JSON "deeplink" field
 * of a 2xx reply becomes the result. A Timer thread races that work and reports a timeout only
 * while state is still NONE. occuringEvent stores the outcome URL and app state at most once per
 * fetch. Marking the intent with "deeplink_fetched" stops the same intent from being resolved
 * twice.
 */
package io.jalvato.deeplink;

import android.content.Context;
import android.content.Intent;

import co.ab180.AB.basic.Reference;
import co.ab180.AB.basic.TimerTask;
import co.ab180.AB.check.Check;
import co.ab180.AB.concurrent.Fetch;
import co.ab180.AB.utils.URLUtils;

import io.jalvato.JalvaTo;
import io.jalvato.Config;
import io.jalvato.Constants;
import io.jalvato.internal.networking.ABResponse;
import io.jalvato.internal.tasks.JalvaToExecutor;
import io.jalvato.statistics.page.AppActiveState;
import io.jalvato.statistics.page.ApplicationStateManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class DeeplinkFetch extends Fetch<String>{
        
        /**
         * Guards occuringEvent, which both the timer thread and the worker thread can call.
         */
        private boolean isSentEvent = false;
        
        DeeplinkFetch (Intent intent, String uuid, String userAgent, Context context) {
            
            // Null means the intent carries no usable VIEW data, so the fetch completes without
            // success or error.
            String url = fetchURL(intent);
            if (url == null) {
                complete();
                return;
            }
            String scheme = Config.getInstance().getScheme();
            String host = Config.getInstance().getHost();
            
            // Non-tracking links succeed right away. URLs that look like Jalvato ones are
            // rebuilt with the configured scheme and host.
            if (!DeepLink.isTrackingLink(url)) {
                // It's not TrackingLink
                success(DeepLink.isFromJalvato(url)?URLUtils.createURL(scheme, host, url):url);
                return;
            }
            
            // Reached when the same intent object is fetched again, for example when an activity
            // rereads its intent.
            if (intent.getBooleanExtra("deeplink_fetched", false)) {
                // The TrackingLink was already fetched
                complete();
                return;
            }
            
            // This mutates the caller's intent, which is what makes the check above work.
            intent.putExtra("deeplink_fetched", true);
            
            // One thread runs the three tasks below in submission order. On failure, shutdownNow
            // drops the tasks still queued, so a later step never reads missing results; shutdown
            // after the last task lets the thread end.
            ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            
            Timer timer = new Timer();
            timer.schedule(new TimerTask(() -> {
                // The timer's thread ends once this has run.
                timer.cancel();
                // Does nothing once a result has been reported.
                if(state != State.NONE){
                    return;
                }
                error(DeeplinkError.DEEPLINK_FETCH_TIMEOUT);
                // On timeout the stored URL is the original tracking link, not a resolved one.
                occuringEvent(url, context);
                executor.shutdownNow();
            }), DeepLink.DEFAULT_TRACKINGLINK_TIMEOUT);
            
            // Carries the response body from the first task to the second; both run on the same
            // worker thread in order.
            Reference<String> apiResponse = new Reference<>();
            executor.submit(() -> {
                try {
                    String requestURL = createRequestURL(url, uuid);
                    ABResponse response = request(requestURL, userAgent);
                    // Only 2xx counts; a 3xx or 4xx status goes to the catch block and its body is
                    // discarded.
                    if (HttpURLConnection.HTTP_OK <= response.status && response.status < HttpURLConnection.HTTP_MULT_CHOICE) {
                        apiResponse.value = response.body;
                    } else {
                        throw new Exception();
                    }
                } catch (Exception exception) {
                    error(DeeplinkError.DEEPLINK_FETCH_OTHER);
                    occuringEvent(url, context);
                    executor.shutdownNow();
                }
            });
            
            Reference<String> deepLink = new Reference<>();
            executor.submit(() -> {
                try {
                    JSONObject json = new JSONObject(apiResponse.value);
                    // getString throws if the key is missing, and an empty value is rejected
                    // below, so both become DEEPLINK_FETCH_OTHER.
                    String linkFromServer = json.getString("deeplink");
                    if (Check.isNullOrEmpty(linkFromServer)) {
                        throw new Exception();
                    } else {
                        // Links that look like Jalvato ones are rebuilt with the configured scheme
                        // and host, as for non-tracking links.
                        deepLink.value = DeepLink.isFromJalvato(linkFromServer)?URLUtils.createURL(scheme, host, linkFromServer):linkFromServer;
                    }
                } catch (Exception exception) {
                    error(DeeplinkError.DEEPLINK_FETCH_OTHER);
                    occuringEvent(url, context);
                    executor.shutdownNow();
                }
            });
            
            executor.submit(() -> {
                success(deepLink.value);
                // On success the stored URL is the resolved deep link.
                occuringEvent(deepLink.value, context);
            });
            executor.shutdown();
        }
        
        /**
         * Same conditions as DeepLink.hadOpened except that the "jalvato_deeplink" extra is not
         * checked.
         */
        private static String fetchURL (Intent intent) {
            if (intent == null) {
                return null;
            }
            // Receiving URL
            if (!Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getDataString() == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                return null;
            }
            // URL Existence Check
            String url = intent.getDataString();
            return Check.isNullOrEmpty(url)?null:url;
        }
        
        private static ABResponse request (String url, String userAgent) throws IOException {
            
            int    status;
            String body;
            
            HttpURLConnection urlConnection = null;
            
            try {
                urlConnection = (HttpURLConnection) new URL(Constants.reroute(url)).openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Authorization", "JALVATO-SDK-TOKEN " + JalvaTo.appToken);
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Accept-Encoding", "utf-8");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("User-Agent", userAgent);
                // Connect and read each get the full timeout, so the connection can outlast the
                // Timer, which reports the timeout on its own.
                urlConnection.setConnectTimeout(DeepLink.DEFAULT_TRACKINGLINK_TIMEOUT);
                urlConnection.setReadTimeout(DeepLink.DEFAULT_TRACKINGLINK_TIMEOUT);
                
                // response
                status = urlConnection.getResponseCode();
                // Statuses of 400 and above are read from the error stream.
                InputStream     in = status >= HttpURLConnection.HTTP_BAD_REQUEST ? urlConnection.getErrorStream() : urlConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                
                StringBuilder sb = new StringBuilder();
                
                String line;
                while ((line = br.readLine()) != null) {
                    // Line breaks are dropped, which leaves a JSON body parseable.
                    sb.append(line);
                }
                br.close();
                body = sb.toString();
                
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return new ABResponse(status, body);
        }
        
        private static String createRequestURL (String originalURL, String deviceId) {
            
            String scheme = "https";
            String[] queryParam = {"ad_type", "server_to_server_click", "device_uuid", deviceId};
            // Forces the https scheme, then appends ad_type=server_to_server_click and device_uuid
            // with the given UUID, which may be null.
            return URLUtils.addParameter(URLUtils.addParameter(URLUtils.forceScheme(originalURL, scheme), queryParam[0], queryParam[1]), queryParam[2], queryParam[3]);
        }
        
        /**
         * Only the first call per fetch takes effect; later calls from the other thread return at
         * once.
         */
        private synchronized void occuringEvent (String url, Context context) {
            if (isSentEvent) {
                return;
            }
            isSentEvent = true;
            JalvaToExecutor.run(() -> {
                DeepLink.setDeeplinkUrl(url);
                // The first launch after install is recorded as DEEPLINKINSTALL, every other run
                // as DEEPLINKLAUNCH.
                if(Config.getInstance().isFirstTime()){
                    ApplicationStateManager.getInstance(context).setState(AppActiveState.DEEPLINKINSTALL);
                    return;
                }
                ApplicationStateManager.getInstance(context).setState(AppActiveState.DEEPLINKLAUNCH);
            });
        }
    }
