/*
 * Waits until device information is fetched, then asks the server whether this install came from a
 * deferred deep link and sets the app state to match. The request carries app and device data, and
 * its callback runs on the main thread. A deep link is stored, marked DEEPLINKINSTALL and opened;
 * a tracking link is only stored; anything else falls back to INSTALL. The static isDeeplink flag
 * is reset by each new instance and is set only on the deep-link path.
 */
package io.jalvato.statistics;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import co.ab180.AB.check.Check;

import io.jalvato.JalvaTo;
import io.jalvato.Constants;
import io.jalvato.R;
import io.jalvato.deeplink.DeepLink;
import io.jalvato.deviceinfo.DeviceInfo;
import io.jalvato.internal.ObserverListWithState;
import io.jalvato.internal.Param;
import io.jalvato.internal.log.Logger;
import io.jalvato.internal.networking.ABRequest;
import io.jalvato.internal.networking.ABResponse;
import io.jalvato.statistics.page.AppActiveState;
import io.jalvato.statistics.page.ApplicationStateManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeferredLinkManager {

    private DeviceInfo deviceInfo;

    private Activity activity;

    /**
     * The flag is static and shared by all instances, and constructing a manager resets it to
     * false.
     */
    public static Boolean isDeeplink = false;

    public DeferredLinkManager(Activity activity) {
        this.activity = activity;
        deviceInfo = DeviceInfo.getInstance();
        isDeeplink = false;
    }


    public void DeferredDeeplinkFetch(final ApplicationStateManager state) {

        getTrackingLinkInfo(new ABRequest.Callback() {
            @Override
            public void done(ABRequest request, ABResponse response) {
                try {
                    // Any non-200 result, including the local error responses, is treated as a
                    // plain install.
                    if (response.status == 200) {
                        // A body without a data object throws JSONException, which is logged and
                        // leaves the state unchanged.
                        JSONObject data = new JSONObject(response.body).getJSONObject("data");
                        if (data != null) {
                            if (data.has("deeplink")) {
                                String deeplinkUrl = data.getString("deeplink");
                                // The URL, the state and the flag are all set before
                                // startActivity. If no activity handles the link, they stay set
                                // while the ActivityNotFoundException is only logged.
                                DeepLink.setDeeplinkUrl(deeplinkUrl);
                                state.setState(AppActiveState.DEEPLINKINSTALL);
                                isDeeplink = true;

                                activity.startActivity(DeepLink.createIntent(deeplinkUrl)
                                        .putExtra("jalvato_deeplink", true));
                            } else if (data.has("trackingLink")) {
                                Logger.i("DeferredReferrer callback is started after 9161");
                                String deferredReferrer = data.getString("trackingLink");

                                DeepLink.setDeeplinkUrl(deferredReferrer);

                                state.setState(AppActiveState.INSTALL);
                            } else {
                                state.setState(AppActiveState.INSTALL);
                            }
                        } else {
                            state.setState(AppActiveState.INSTALL);
                        }
                    } else {
                        state.setState(AppActiveState.INSTALL);
                    }
                } catch (JSONException e) {
                    Logger.e("Failed to parse JSON.", e);
                } catch (ActivityNotFoundException e) {
                    Logger.e("There is no Deeplink URL Path on Your Application. please setting the Path.", e);
                } catch (Exception e) {
                    Logger.w("exception : " + e);
                }
            }
        });


    }

    /**
     * Falls back to https when the scheme resource string is null or empty.
     */
    private String getScheme() {

        String scheme = activity.getApplicationContext().getResources().getString(R.string.co_ab180_jalvato_deeplink_scheme);

        if (Check.isNullOrEmpty(scheme)) {

            return "https";
        }
        return scheme;
    }

    private String getHost() {

        String host = activity.getApplicationContext().getResources().getString(R.string.co_ab180_jalvato_deeplink_host);

        if (Check.isNullOrEmpty(host)) {
            // A default host is built only for http or https schemes: the app id followed by a
            // fixed domain suffix. For a custom scheme with no host resource, the empty or null
            // value is returned as it is.
            if (getScheme().equals("http") || getScheme().equals("https")) {

                host = JalvaTo.appId + ".jalvato.io";

            }
        }
        return host;
    }


    private void getTrackingLinkInfo(final ABRequest.Callback callback) {
        // makeDeferredDeeplinkRequest runs inside the callback, so the device data is serialized
        // only after DeviceInfo reaches FETCHED.
        DeviceInfo.getInstance().once(DeviceInfo.State.FETCHED, new ObserverListWithState.Callback() {
            @Override
            public void call() {
                makeDeferredDeeplinkRequest().callAsync(callback);
            }
        });
    }

    /**
     * Takes the text after the first '?', splits it on '&', and splits each pair on '=';
     * "x?a=1&b=2" gives {a=1, b=2}. A pair without a value throws ArrayIndexOutOfBoundsException,
     * and a value containing '=' keeps only its first part. Format errors are logged, and the map
     * built so far is returned, possibly empty.
     */
    private HashMap trackingLinkParser(String deferredLink) {

        HashMap param = new HashMap();

        try {
            if (!deferredLink.contains("?")) {

                throw new Exception("There is no '?' key Param after Url : " + deferredLink);

            } else {

                String keyValues = deferredLink.substring(deferredLink.indexOf('?') + 1, deferredLink.length());
                if (keyValues.contains("&")) {
                    String[] keyValuesList = keyValues.split("&");

                    if (keyValuesList.length > 0) {

                        for (String keyValue : keyValuesList) {
                            String pair[] = keyValue.split("=");
                            param.put(pair[0], pair[1]);
                        }

                    } else {

                        throw new Exception("There ins no key,even There is '&' query : " + keyValues);
                    }

                } else {

                    if (keyValues.contains("=")) {

                        String pair[] = keyValues.split("=");
                        param.put(pair[0], pair[1]);

                    } else {

                        throw new Exception("There is no key, even There is '?' query : " + keyValues);
                    }
                }
            }
        } catch (Exception e) {

            Logger.e("DeferrerdLink is not matched with Format.", e);
        }

        return param;
    }

    private ABRequest makeDeferredDeeplinkRequest() {
        // The device data is serialized when the request is built, not when it is sent.
        Param deviceInfo = this.deviceInfo.serialize();

        String api = Constants.getHost() + "/api/v3/apps/" + JalvaTo.appId + "/events/mobile-app/deferred-deeplink";

        // eventTimestamp records when the request is built, while callAsync later adds
        // requestTimestamp when it is sent. The SDK version string is fixed.
        Param body = new Param()
                .put("eventTimestamp", System.currentTimeMillis())
                .put("sdkVersion", "M_A_v1.7.6")
                .put("app", this.getApplicationData())
                .put("device", deviceInfo);


        Logger.d("WifiProvider state Change TO empty On makeRequest");
        ABRequest request = new ABRequest("POST", api);
        // If toJson fails, the request keeps its empty body and is still returned and sent.
        try {
            request.body = body.toJson();
        } catch (Exception e) {
            Logger.w("Json Parser Exception on DeferredDeeplinkManager", e);
        }
        return request;
    }


    /**
     * The version name, version code and package name are read from the stored DeviceInfo fields.
     */
    private Param getApplicationData() {
        return new Param()
                .put("version", deviceInfo.appVersion)
                .put("versionCode", deviceInfo.appVersionCode)
                .put("packageName", deviceInfo.packageName);
    }

}
