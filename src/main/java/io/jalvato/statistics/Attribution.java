/*
 * Keeps seven attribution fields in memory and persists them in Config under keys prefixed with
 * "attr:". load restores the stored values, and updateFromServer fetches this device's attribution
 * result. On the main-thread callback, the query parameters of the returned link supply the new
 * values. saveOnlyChanged writes to Config and notifies IntegrationManager only when at least one
 * value changed.
 */
package io.jalvato.statistics;

import android.content.Context;
import android.net.Uri;

import io.jalvato.JalvaTo;
import io.jalvato.Config;
import io.jalvato.Constants;
import io.jalvato.deviceinfo.DeviceInfo;
import io.jalvato.integration.IntegrationManager;
import io.jalvato.internal.log.Logger;
import io.jalvato.internal.networking.ABRequest;
import io.jalvato.internal.networking.ABResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Attribution {
    private static final String NAMESPACE = "attr:";

    /**
     * This fixed list drives load, save, change detection and key validation in get.
     */
    private static final List<String> ATTR_KEYS = Arrays.asList("channel", "campaign", "ad_group", "ad_creative", "content", "medium", "term");

    Map<String, String> attrData = new HashMap<>();

    public void load() {
        Config conf = Config.getInstance();

        // 예전에 읽어둔 값을 복구
        for (String key : ATTR_KEYS) {
            // A key that was never saved is restored as null, so get returns null for it.
            attrData.put(key, conf.getString(NAMESPACE + key, null));
        }
    }

    public void updateFromServer(final Context context) {
        // The device UUID is read from DeviceInfo when the call is made and sent as a query
        // parameter.
        String api = Constants.getHost() + "/api/v2/apps/" + JalvaTo.appId + "/events/mobile-app/9163/attribution-result?" + "device_uuid=" + DeviceInfo.getInstance().getUUID();
        ABRequest request = new ABRequest("GET", api);
        request.callAsync(new ABRequest.Callback() {
                    @Override
                    public void done(ABRequest request, ABResponse response) {
                        // Any parse failure, such as a missing resource or attributedTouchpoint
                        // object, is caught and logged, and attrData stays unchanged.
                        try {

                            JSONObject response_data = new JSONObject(response.body);
                            JSONObject attributedTouchpoint_data = response_data.getJSONObject("resource").getJSONObject("attributedTouchpoint");

                            // Without a simplelink field, nothing is compared or saved.
                            if (attributedTouchpoint_data.has("simplelink")) {

                                Uri attributedTouchpoint = Uri.parse(attributedTouchpoint_data.getString("simplelink"));
                                saveOnlyChanged(attributedTouchpoint, context);

                            }

                        } catch (Throwable e) {
                            Logger.wtf("Failed to update attribution data.", e);
                        }
                    }
                }
        );
    }

    private void saveOnlyChanged(Uri attributedTouchpoint, Context context) {
        boolean needToSave = false;

        for (String key : ATTR_KEYS) {
            String currVal = attrData.get(key);
            String nextVal = attributedTouchpoint.getQueryParameter(key);

            // A parameter that is absent from the link keeps its old value rather than being
            // cleared. For example, a link with only channel=x changes just channel.
            if (nextVal != null) {
                if (!nextVal.equals(currVal)) {
                    attrData.put(key, nextVal);
                    needToSave = true;
                }
            }
        }

        // The save and the integration notice happen at most once per update, and only when at
        // least one value differs.
        if (needToSave) {
            save();

            // send 'attribute' event to third-party SDK
            IntegrationManager.sendAttribution(this, context);
        }
    }


    private void save() {
        Config conf = Config.getInstance();
        for (String key : ATTR_KEYS) {
            // Every key is written, including unchanged and null ones, before a single save.
            conf.put(NAMESPACE + key, attrData.get(key));
        }
        conf.save();

        Logger.v("Updated attribution info");
    }


    public String get(String key) {
        // An unknown key throws instead of returning null, which keeps callers to the fixed key
        // list.
        if (!ATTR_KEYS.contains(key)) {
            throw new IllegalArgumentException("Unknown key : " + key);
        }

        return attrData.get(key);
    }
}
