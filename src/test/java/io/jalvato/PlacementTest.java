/*
 * Checks that a placement click opens the deeplink the server links to an ad URL, falls back to
 * the caller's own deeplink for an unknown URL, or opens the fallback web URL when only that
 * resolves. It also checks that clicks and impressions each reach the server with their ad_type.
 */
package io.jalvato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import io.jalvato.deviceinfo.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class PlacementTest extends SdkTest {
    /**
     * Waits until an activity start is recorded, then takes it off Robolectric's list, so each
     * call sees the next start exactly once.
     */
    private String nextOpened() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void clickOpensTheAnswersDeeplinkOrFallbackOrTheCallersOwn() throws Exception {
        init(false);
        waitFor(() -> DeviceInfo.getInstance().getState() == DeviceInfo.State.FETCHED);
        server.link("https://abr.ge/ad1", "demo://item/1", "https://shop.example/fallback");
        Placement placement = JalvaTo.getPlacement();

        // The click request copies the channel query parameter of the ad URL and adds the device
        // UUID.
        placement.click("https://demo.deeplink.page/ad1?channel=news");
        assertEquals("demo://item/1", nextOpened());
        TrackingServer.Request click = server.find("/abr.ge/ad1").get(0);
        assertEquals("server_to_server_click", click.param("ad_type"));
        assertEquals(DeviceInfo.getInstance().getUUID(), click.param("device_uuid"));
        assertEquals("news", click.param("channel"));

        placement.click("https://demo.deeplink.page/unknown", "demo://own", "https://own.example");
        assertEquals("demo://own", nextOpened());

        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/fallback")), browser);
        placement.click("https://demo.deeplink.page/ad1");
        assertEquals("https://shop.example/fallback", nextOpened());

        placement.impression("https://demo.deeplink.page/ad1");
        // Three requests reach /abr.ge/ad1: two clicks on ad1 and this impression. The click on
        // the unknown URL is not among them.
        waitFor(() -> server.find("/abr.ge/ad1").size() == 3);
        assertEquals("view", server.find("/abr.ge/ad1").get(2).param("ad_type"));
    }
}
