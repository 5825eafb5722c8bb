/*
 * Forwards attribution data to the Appboy SDK through reflection, so the SDK classes are looked up
 * only when the method runs. sendAttribution gets the Appboy singleton for the context and its
 * current user. It builds an AttributionData from channel, campaign, ad group and creative, then
 * sets content, medium and term as custom user attributes. Any exception along the way, including
 * a missing class or method, is caught and logged as an error. onInstall does nothing.
 */
package io.jalvato.integration;

import android.content.Context;

import io.jalvato.internal.log.Logger;
import io.jalvato.statistics.Attribution;

import java.lang.reflect.Method;

public class AppboyIntegrator implements Integrator {

    @Override
    public void sendAttribution(Context context, Attribution attribution){
        try {
            Class appboyClass = Class.forName("com.appboy.Appboy");

            Object appboyInstance = appboyClass.getMethod("getInstance", Context.class)
                    .invoke(null, context);
            Object currentUser = appboyClass.getMethod("getCurrentUser").invoke(appboyInstance);

            Object attributionData;
            Class attributionDataClass = Class.forName("com.appboy.models.outgoing.AttributionData");
            // The four values are passed by position to the four-String constructor, so their
            // order must stay channel, campaign, ad group, creative.
            attributionData = attributionDataClass
                    .getConstructor(String.class, String.class, String.class, String.class)
                    .newInstance(
                            returnString(attribution.get("channel")),
                            returnString(attribution.get("campaign")),
                            returnString(attribution.get("ad_group")),
                            returnString(attribution.get("ad_creative"))
                    );
            Class userClass = Class.forName("com.appboy.AppboyUser");
            userClass.getMethod("setAttributionData", attributionDataClass).invoke(currentUser, attributionData);
            Method setCustomUserAttribute = userClass.getMethod("setCustomUserAttribute", String.class, String.class);
            setCustomUserAttribute.invoke(currentUser, "content", returnString(attribution.get("content")));
            setCustomUserAttribute.invoke(currentUser, "medium", returnString(attribution.get("medium")));
            setCustomUserAttribute.invoke(currentUser, "term", returnString(attribution.get("term")));
            Logger.d("Sent attribution data to Appboy.");
        } catch (Exception e) {
            Logger.e("Appboy SDK not found! Please integrate Appboy SDK to your app first.", e);
        }
    }

    @Override
    public void onInstall(Context context){
    }

    /**
     * A missing attribution value is sent as the literal text "null", not as a null reference.
     */
    private String returnString(final String inStr){
        return (inStr == null)? "null":inStr;
    }
}
