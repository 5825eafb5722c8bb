/*
 * Drives Activities through Robolectric's lifecycle and checks which event categories the SDK
 * sends: a first run, going to the background, shutdown, a relaunch, a first run opened by a
 * deeplink, and tracking left to the app. Home carries a @Page name that is expected in the
 * payloads, while Splash is marked @DontTrack. The last test uses a bare PageInfoRegistry to show
 * that the current activity follows setCurrentPage, not registration order.
 */
package io.jalvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import io.jalvato.statistics.page.DontTrack;
import io.jalvato.statistics.page.LifecycleTracker;
import io.jalvato.statistics.page.Page;
import io.jalvato.statistics.page.PageInfoRegistry;
import io.jalvato.statistics.page.PageTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest extends SdkTest {
    @Page("Home")
    public static class Home extends Activity {}

    @DontTrack
    public static class Splash extends Activity {}

    @Test
    public void installBackgroundShutdownThenLaunch() throws Exception {
        init(false);
        // Splash is set up before Home, yet the first event names Home, so the untracked activity
        // is skipped.
        Robolectric.buildActivity(Splash.class).setup();
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();

        JsonObject install = event(9161);
        // The path carries the app id and the request carries the token that SdkTest.init passes.
        assertTrue(sent(9161).get(0).path.startsWith("/api/v3.1/apps/demo/"));
        assertEquals("tok", sent(9161).get(0).token);
        assertNotNull(at(install, "device.deviceUUID"));
        assertEquals(app.getPackageName(), at(install, "app.packageName"));
        assertNotNull(at(install, "eventData.sessionID"));
        assertEquals("Home", at(install, "eventData.page.name"));

        home.pause();
        // Pausing Home and trimming memory at TRIM_MEMORY_UI_HIDDEN leads to 9269, but not at
        // once, because the list is still empty when checked right away.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(sent(9269).isEmpty());
        event(9269);
        // Resuming sends 9165, and pausing, stopping and destroying Home sends 9260.
        home.resume();
        event(9165);
        home.pause().stop().destroy();
        event(9260);

        // The relaunch after restart() sends 9167 with the page name and never sends 9160.
        restart();
        init(false);
        Robolectric.buildActivity(Home.class).setup();
        assertEquals("Home", at(event(9167), "eventData.page.name"));
        assertTrue(sent(9160).isEmpty());
    }

    @Test
    public void aDeeplinkOpeningTheFirstRunIsADeeplinkInstall() throws Exception {
        init(false);
        Home home = Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_VIEW, Uri.parse("demo://item/9"))).setup().get();
        assertEquals("demo://item/9", at(event(9163), "eventData.deeplink"));
        assertTrue(home.getIntent().getBooleanExtra("jalvato_deeplink", false));
        assertTrue(sent(9161).isEmpty() && server.find("deferred-deeplink").isEmpty());
    }

    @Test
    public void disabledAutoTrackingLeavesTheLifecycleToTheApp() throws Exception {
        // Sets installed in Config and turns auto tracking off before init. With that, 100 turns
        // of a running Home send no request at all, and only the manual onActivityCreated call
        // below produces 9160.
        Config.getInstance().put("installed", true);
        PageTracker.disableAutoLifecycleTracking();
        init(false);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        turns(100);
        assertTrue(server.requests.isEmpty());

        LifecycleTracker.getInstance().onActivityCreated(home, null);
        assertEquals("Home", at(event(9160), "eventData.page.name"));
    }

    @Test
    public void theCurrentActivityIsTheInstanceShownLast() {
        PageInfoRegistry registry = new PageInfoRegistry();
        Home older = Robolectric.buildActivity(Home.class).get();
        Home newer = Robolectric.buildActivity(Home.class).get();
        // older becomes current, then newer registers and becomes current, then older is set
        // current again. The registry returns older, the one set last.
        registry.register(older);
        registry.setCurrentPage(older);
        registry.register(newer);
        registry.setCurrentPage(newer);
        registry.setCurrentPage(older);
        assertSame(older, registry.getCurrentActivity());
    }
}
