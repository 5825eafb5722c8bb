/*
 * Tests first-install handling when the device has already clicked a tracking link. The deferred
 * deeplink is started either from the first activity or from Installer.install, the deeplink event
 * and the attribution are sent, and the first-time flag clears. clickBeforeInstall makes the click
 * itself over HTTP. It uses the ad type, device UUID and token header that DeepLinkTest sees on
 * the SDK's own click, so the server ties the click to this device.
 */
package io.jalvato.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.jalvato.Config;
import io.jalvato.SdkTest;
import io.jalvato.deeplink.DeepLink;
import io.jalvato.deviceinfo.DeviceInfo;
import io.jalvato.integration.AppboyIntegrator;
import io.jalvato.integration.IntegrationManager;
import io.jalvato.integration.Integrator;
import io.jalvato.internal.log.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeferredLinkTest extends SdkTest {
    /**
     * Filled by the integrator registered in the first test; each attribution handed to it adds
     * one entry.
     */
    private final List<Attribution> attributions = new ArrayList<>();

    /** Init, then a click on the tracking link from this device before the first activity. */
    private void clickBeforeInstall(String link, String deeplink) throws Exception {
        server.link("https://demo.deeplink.page/" + link, deeplink, null);
        init(false);
        waitFor(() -> DeviceInfo.getInstance().getState() == DeviceInfo.State.FETCHED);
        HttpURLConnection click = (HttpURLConnection) new URL(server.url() + "/demo.deeplink.page/" + link
                + "?channel=news&ad_type=server_to_server_click&device_uuid=" + DeviceInfo.getInstance().getUUID()).openConnection();
        click.setRequestProperty("Authorization", "JALVATO-SDK-TOKEN tok");
        assertEquals(200, click.getResponseCode());
    }

    @Test
    public void firstInstallOpensTheDeferredDeeplinkAndHandsOnChangedAttribution() throws Exception {
        // The first integrator is expected to log that its SDK is missing, which is checked below.
        // The anonymous one records every attribution it is given.
        IntegrationManager.registerIntegration(new AppboyIntegrator());
        IntegrationManager.registerIntegration(new Integrator() {
            public void onInstall(Context context) {}

            public void sendAttribution(Context context, Attribution attribution) {
                attributions.add(attribution);
            }
        });
        clickBeforeInstall("ad1", "demo://item/1");
        // setup() runs the activity through its lifecycle, and in this test that is what starts
        // the deferred deeplink.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("demo://item/1", opened.getDataString());
        // The started intent carries the jalvato_deeplink extra, the same extra that makes
        // DeepLink.hadOpened false in DeepLinkTest.
        assertTrue(opened.getBooleanExtra("jalvato_deeplink", false));
        assertEquals("demo://item/1", at(event(9163), "eventData.deeplink"));
        waitFor(() -> attributions.size() == 1);
        assertEquals("news", attributions.get(0).get("channel"));
        // The channel from the click's query is also saved in Config under attr:channel.
        assertEquals("news", Config.getInstance().getString("attr:channel", null));
        assertTrue(Logger.getFullLogs().contains("Appboy SDK not found"));

        // A fresh Attribution is loaded and updated from the server a second time with the same
        // values. After the second attribution-result request and ten more turns the integrator
        // must still hold one entry, so an unchanged attribution is not handed on.
        Attribution again = new Attribution();
        again.load();
        again.updateFromServer(app);
        waitFor(() -> server.find("attribution-result").size() == 2);
        turns(10);
        assertEquals(1, attributions.size());
    }

    @Test
    public void aLinkWithoutDeeplinkIsKeptAndTheInstallSent() throws Exception {
        // The link has no deeplink, yet event 9161 must still be sent. The tracking link itself,
        // with its query, is kept as the deeplink URL.
        clickBeforeInstall("ad2", null);
        Robolectric.buildActivity(Activity.class).setup();
        event(9161);
        assertTrue(DeepLink.getDeeplinkUrl().startsWith("https://demo.deeplink.page/ad2?channel=news"));
        assertFalse(Config.getInstance().isFirstTime());
    }

    @Test
    public void installerInstallOpensTheDeeplinkFromTheInstallAnswer() throws Exception {
        clickBeforeInstall("ad3", "demo://item/3");
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // A 10 ms limit keeps Installer.install from waiting long for the Play Store referrer.
        Installer.setPlayStoreReferrerTimeout(10);
        // The activity was built with get() only, so its lifecycle never runs. The deeplink here
        // must therefore come from the install's answer.
        Installer.install(app, activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("demo://item/3", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(Config.getInstance().isFirstTime());
    }
}
