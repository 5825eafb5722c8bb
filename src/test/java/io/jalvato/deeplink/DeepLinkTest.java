/*
 * Tests deep link handling against the test server. The first test covers fetch on plain,
 * tracking, failing and slow links, and the launches sent for intents passed to the tracker's
 * onNewIntent. The second covers the static checks for tracking links, the referrer parameter and
 * whether an activity's intent counts as opened. The first test shares one DeepLink and one server
 * across several phases, so the delay and timeout changed in one phase are set back before the
 * next.
 */
package io.jalvato.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import co.ab180.AB.concurrent.Fetch;

import io.jalvato.JalvaTo;
import io.jalvato.SdkTest;
import io.jalvato.deviceinfo.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends SdkTest {
    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * True once any request sent as event 9162 carries the given URL in eventData.deeplink. It is
     * used inside waitFor because the launch may reach the server after onNewIntent has returned.
     */
    private boolean launched(String deeplink) {
        return sent(9162).stream().anyMatch(sent -> deeplink.equals(at(sent.body, "eventData.deeplink")));
    }

    @Test
    public void fetchResolvesTrackingLinksAndNewIntentsSendTheLaunch() throws Exception {
        init(false);
        waitFor(() -> DeviceInfo.getInstance().getState() == DeviceInfo.State.FETCHED);
        // ad1 is registered with a deeplink and ad2 without one, which is why ad2's fetch ends in
        // DEEPLINK_FETCH_OTHER below.
        server.link("https://demo.deeplink.page/ad1", "demo://item/1", null);
        server.link("https://demo.deeplink.page/ad2", null, null);
        DeepLink deepLink = new DeepLink(app);
        List<String> opened = new ArrayList<>();
        deepLink.setDeeplinkCallback(opened::add);

        // A link that is not a tracking link succeeds at once, with no wait, and its value is the
        // URL itself.
        DeeplinkFetch plain = deepLink.fetch(view("demo://home"));
        assertEquals(Fetch.State.SUCCESS, plain.state);
        assertEquals("demo://home", plain.value);

        // The intent uses http and a query while ad1 was registered as https, yet the fetch still
        // resolves to ad1's deeplink.
        Intent tracking = view("http://demo.deeplink.page/ad1?channel=news");
        DeeplinkFetch fetch = deepLink.fetch(tracking);
        waitFor(() -> fetch.state != Fetch.State.NONE);
        assertEquals("demo://item/1", fetch.value);
        // The click the SDK makes on the link must carry the server-to-server ad type and this
        // device's UUID.
        TrackingServer.Request click = server.find("/demo.deeplink.page/ad1").get(0);
        assertEquals("server_to_server_click", click.param("ad_type"));
        assertEquals(DeviceInfo.getInstance().getUUID(), click.param("device_uuid"));
        assertEquals("demo://item/1", at(event(9163), "eventData.deeplink"));
        // Fetching the same intent again gives COMPLETE straight away.
        assertEquals(Fetch.State.COMPLETE, deepLink.fetch(tracking).state);

        DeeplinkFetch bad = deepLink.fetch(view("https://demo.deeplink.page/ad2"));
        waitFor(() -> bad.state != Fetch.State.NONE);
        assertEquals(DeeplinkError.DEEPLINK_FETCH_OTHER, bad.error);
        // With a 1000 ms server delay and a 200 ms limit the fetch ends with the timeout error.
        // Both values are then restored so the onNewIntent phase runs at normal speed.
        server.delay(1000);
        deepLink.setHandleTrackingLinkTimeout(200);
        DeeplinkFetch late = deepLink.fetch(view("https://demo.deeplink.page/ad1"));
        waitFor(() -> late.state != Fetch.State.NONE);
        assertEquals(DeeplinkError.DEEPLINK_FETCH_TIMEOUT, late.error);
        server.delay(0);
        deepLink.setHandleTrackingLinkTimeout(3000);

        JalvaTo.getTracker().onNewIntent(view("demo://promo"));
        assertTrue(opened.contains("demo://promo"));
        waitFor(() -> launched("demo://promo"));
        DeepLink.trackJalvatoLinkOnly();
        JalvaTo.getTracker().onNewIntent(view("demo://other"));
        JalvaTo.getTracker().onNewIntent(view("demo://jalvato/promo"));
        waitFor(() -> launched("demo://jalvato/promo"));
        assertFalse(launched("demo://other"));
    }

    @Test
    public void trackingLinkOpenedAndFromJalvatoChecks() {
        // The asserts show the host check ignores case and accepts demo.deeplink.page itself but
        // not a subdomain of it.
        JalvaTo.appId = "demo";
        new DeepLink(app);
        assertTrue(DeepLink.isTrackingLink("https://DEMO.deeplink.page/x"));
        assertFalse(DeepLink.isTrackingLink("https://ads.demo.deeplink.page/x"));
        assertTrue(DeepLink.isFromJalvato("https://shop.example/?jalvato_referrer=1"));
        assertFalse(DeepLink.isFromJalvato("https://shop.example/"));
        Activity opened = Robolectric.buildActivity(Activity.class, view("demo://item/1")).get();
        assertTrue(DeepLink.hadOpened(opened));
        // Adding the jalvato_deeplink extra turns hadOpened false. An activity whose intent has no
        // data also gives false.
        opened.getIntent().putExtra("jalvato_deeplink", true);
        assertFalse(DeepLink.hadOpened(opened));
        assertFalse(DeepLink.hadOpened(Robolectric.buildActivity(Activity.class).get()));
    }
}
