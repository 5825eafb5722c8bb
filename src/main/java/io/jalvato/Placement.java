/*
 * Sends tracking requests for ad placements and, for clicks, opens the resulting deep link. Each
 * public call rewrites the tracking link to https on a fixed host and adds the ad type and device
 * UUID as query parameters. It then queues work on a fresh single-thread executor, so the network
 * request runs off the caller's thread. The click path chains three tasks that pass the server's
 * JSON, then the chosen deep link and fallback, through shared Reference holders before it starts
 * an activity. Screen size and package name are read once in the constructor and reused in every
 * request's User-Agent header.
 */
package io.jalvato;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import io.jalvato.deviceinfo.UuidProvider;
import io.jalvato.internal.log.Logger;
import io.jalvato.internal.networking.ABResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Placement {
    private Context context = null;

    private int screenWidth;
    private int screenHeight;
    private String packageName;
    /**
     * Connect timeout in milliseconds, applied to each request in RequestURLConnection.
     */
    private int DEFAULT_PLACEMENT_TIMEOUT = 2000;

    private UuidProvider uuidProvider = null;

    /**
     * Reads screen size and package name once, so every User-Agent built later reuses these values
     * without asking the system again.
     */
    Placement(Context context) {
        this.context = context;
        this.uuidProvider = new UuidProvider(context);
        fetchScreenSize(context);
        fetchPackageName(context);
    }

    public void click(String trackingLink) {
        click(trackingLink, null, null);
    }

    public void click(String trackingLink, String optionalDeeplink) {
        click(trackingLink, optionalDeeplink, null);
    }

    /**
     * The caller's deep link and fallback are used only when the reply is missing, is not 2xx or
     * is not JSON; a JSON reply replaces both.
     */
    public void click(String trackingLink, String optionalDeeplink, String optionalFallback) {
        if (trackingLink == null) {
            Logger.w("TrackingLink is a nonnull value");
        }
        String httpsTrackingLink = forceSchemaHost(trackingLink);

        String uuid = getUUID();

        String indicatedURLString = httpsTrackingLink;
        // Uri.getQueryParameterNames, used by URLAppendParameter, exists only from API 11
        // (Honeycomb), so older devices request the link without the ad type and UUID parameters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            indicatedURLString = URLAppendParameter(httpsTrackingLink, "server_to_server_click", uuid);
        }

        // Lambdas can capture only effectively final locals, so mutable Reference holders carry
        // values from one queued task to the next.
        Reference<String> originalURL = new Reference<>(indicatedURLString);
        Reference<JSONObject> jsonObject = new Reference<>();

        // The single-thread executor runs these steps in order: request, read the response, open the link.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            RequestURLConnection requestURLConnection = new RequestURLConnection();
            ABResponse response;
            try {
                response = requestURLConnection.request(originalURL.value);
            } catch (Exception e) {
                Logger.e("Request failed - ", e);
                return;
            }
            if (response == null) {
                Logger.e("response body is null");
                return;
            }
            // A failed request ends the task with jsonObject still null, so the next task keeps
            // the caller's deep link and fallback.
            boolean success = (200 <= response.status) & (response.status < 300);
            if (!success) {
                Logger.e("server response is not 200..<300");
                return;
            }

            JSONObject json;
            try {
                json = new JSONObject(response.body);
            } catch (JSONException e) {
                Logger.e("server response is not JSON");
                json = null;
            }

            // This is written on the executor thread and read by the next task on that same
            // thread, after this task finishes.
            jsonObject.value = json;
        });
        Reference<String> effectiveDeeplink = new Reference<>(optionalDeeplink);
        Reference<String> effectiveFallback = new Reference<>(optionalFallback);
        executor.execute(() -> {
            JSONObject json = jsonObject.value;
            if (json != null) {
                // optString returns an empty string when the key is absent, so a JSON reply
                // without "deeplink" or "fallback" replaces the caller's value with an empty one.
                effectiveDeeplink.value = json.optString("deeplink");
                effectiveFallback.value = json.optString("fallback");
            }
        });
        // Runs even when the request failed, using whatever values the earlier tasks left in the
        // holders.
        executor.execute(() -> openDeeplink(effectiveDeeplink.value, effectiveFallback.value));
        // shutdown lets the three queued tasks finish but accepts no new ones, so the thread ends
        // after the link is opened.
        executor.shutdown();
    }

    /**
     * Uses the same request path as click, but with ad_type "view"; the reply is only checked and
     * logged, and nothing is opened.
     */
    public void impression(String trackingLink) {
        String httpsTrackingLink = forceSchemaHost(trackingLink);

        String uuid = getUUID();

        String indicatedURLString = httpsTrackingLink;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            indicatedURLString = URLAppendParameter(httpsTrackingLink, "view", uuid);
        }

        Reference<String> originalURL = new Reference<>(indicatedURLString);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            RequestURLConnection requestURLConnection = new RequestURLConnection();
            ABResponse response;
            try {
                response = requestURLConnection.request(originalURL.value);
            } catch (Exception e) {
                Logger.e("Request failed - ", e);
                return;
            }
            if (response == null) {
                Logger.e("response body is null");
                return;
            }
            boolean success = (200 <= response.status) & (response.status < 300);
            if (!success) {
                Logger.e("server response is not 200..<300");
                return;
            }

            JSONObject json;
            try {
                json = new JSONObject(response.body);
            } catch (JSONException e) {
                Logger.e("server response is not JSON");
            }

        });
        executor.shutdown();
    }

    /**
     * Mutable holder shared between lambdas; value starts as null when the no-argument constructor
     * is used.
     */
    static class Reference<T> {
        T value;

        Reference() {}

        Reference(T value) {
            this.value = value;
        }
    }

    // Rewrites the link's scheme to https and its host to abr.ge.
    private String forceSchemaHost(String urlString) {
        Uri url = Uri.parse(urlString);
        String scheme = url.getScheme() + ':';
        String host = "//" + url.getHost() + '/';
        return url.toString()
                .replaceFirst(scheme, "https:")
                .replaceFirst(host, "//abr.ge/");
    }

    /**
     * Rebuilds the query from a map, so ad_type and device_uuid replace any parameters of the same
     * name. Example: a link with query a=1&ad_type=x, adType "view" and uuid "u1" yields a=1,
     * ad_type=view and device_uuid=u1. These come out in HashMap iteration order, so the order may
     * differ from the input.
     */
    private String URLAppendParameter(String originalUrl, String adType, String uuid) {

        Uri url = Uri.parse(originalUrl);

        Set<String> keys = url.getQueryParameterNames();
        Uri.Builder builder = url.buildUpon().clearQuery();

        HashMap<String, String> params = new HashMap<>();

        for (String key : keys) {
            // getQueryParameter returns only the first value, so a repeated key collapses to a
            // single entry.
            params.put(key, url.getQueryParameter(key));
        }

        params.put("ad_type", adType);
        params.put("device_uuid", uuid);

        keys = params.keySet();

        for (String key : keys) {
            // String.valueOf turns a null UUID into the text "null".
            builder.appendQueryParameter(key, String.valueOf(params.get(key)));
        }

        String indicatedURLString = builder.build().toString();
        try {
            // Decoding the whole string undoes the percent-encoding that appendQueryParameter
            // applied, so parameter values are sent in raw form; UTF-8 is always supported, so the
            // catch is not expected to run.
            indicatedURLString = URLDecoder.decode(indicatedURLString, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return indicatedURLString;
    }

    /**
     * Tries the deep link first and the fallback only if starting the deep link's activity fails;
     * the fallback's result is not checked.
     */
    private void openDeeplink(String deeplink, String fallback) {
        boolean successful = false;
        try {
            successful = openURL(deeplink);
            if (!successful) {
                openURL(fallback);
            }
        } catch(Exception e) {
            Logger.d("exception : " + e);
        }
    }

    private boolean openURL(String url) {
        try {
            // Uri.parse throws on null, and startActivity throws when no activity handles the URI;
            // both are caught here and reported as false.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is required when an activity is started from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private class RequestURLConnection {
        /**
         * Returns the status and body, or null after any exception or out-of-memory error; callers
         * treat null as a failed request.
         */
        private ABResponse request(String urlString) throws Exception {
            HttpURLConnection urlConnection = null;
            try {
                // The URL passes through Constants.reroute before the connection is opened.
                URL url = new URL(Constants.reroute(urlString));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Every request is authorized with the app token held in JalvaTo.appToken.
                urlConnection.setRequestProperty("Authorization", "JALVATO-SDK-TOKEN " + JalvaTo.appToken);
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Accept-Encoding", "utf-8");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("User-Agent", getUserAgent());
                urlConnection.setConnectTimeout(DEFAULT_PLACEMENT_TIMEOUT);
                int status = urlConnection.getResponseCode();

                // For status 400 and above the body comes from the error stream, because
                // getInputStream throws for such codes.
                InputStream inputStream = status >= HttpURLConnection.HTTP_BAD_REQUEST ? urlConnection.getErrorStream() : urlConnection.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder stringBuilder = new StringBuilder();
                String inputLine;
                while ((inputLine = reader.readLine()) != null) stringBuilder.append(inputLine);

                reader.close();
                Logger.d("body : " + stringBuilder);
                return new ABResponse(status, stringBuilder.toString());
            } catch (OutOfMemoryError oom) {
                Logger.wtf("Out of memory error occurred.", oom);
            } catch (Exception e) {
                Logger.d("Exception : " + e);
            } finally {
                // Runs after both success and failure, so the connection is released on every
                // path.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }
    }

    /**
     * Returns null when no provider exists; URLAppendParameter then sends the text "null" as
     * device_uuid.
     */
    private String getUUID() {
        if (this.uuidProvider == null) {
            return null;
        } else {
            return this.uuidProvider.uuid;
        }
    }

    /**
     * Example: "Jalvato_Android_SDK/1.7.6 (Android 9; <manufacturer>; locale en-US; timezone
     * UTC; width 1080; height 1920; com.example.app)".
     */
    private String getUserAgent() {
        StringBuilder builder = new StringBuilder();
        builder.append("Jalvato_Android_SDK/1.7.6");
        builder.append(" (Android " + Build.VERSION.RELEASE + "; ");
        builder.append(Build.MANUFACTURER + "; ");
        builder.append("locale " + Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry() + "; ");
        builder.append("timezone " + TimeZone.getDefault().getID() + "; ");
        builder.append("width " + screenWidth + "; ");
        builder.append("height " + screenHeight + "; ");
        builder.append(packageName + ")");
        Logger.d("getUserAgent : " + builder.toString());
        return builder.toString();
    }

    /**
     * From API 17, getRealSize gives the full display including system bars. API 14 to 16 read the
     * hidden getRawWidth and getRawHeight through reflection. Older versions, or a failed
     * reflective call, use DisplayMetrics, which can leave out the system bar area.
     */
    private void fetchScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        if (Build.VERSION.SDK_INT >= 17) {
            Point size = new Point();
            display.getRealSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                screenWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
        } else {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }

    /**
     * Falls back to context.getPackageName() if the PackageManager lookup throws.
     */
    private void fetchPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            packageName = context.getPackageName();
        }
    }
}
