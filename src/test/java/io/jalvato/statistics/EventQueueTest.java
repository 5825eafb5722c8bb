/*
 * Tests the event queue's timing and recovery. Events are gathered for about five seconds before
 * sending, and are held locally while offline, then sent on a connectivity broadcast. A failed
 * send goes to a fail queue and is retried later, and an event parked offline is sent exactly once
 * after a restart. The other tests cover which categories are sent at once, the source kept by
 * events sent before the device is ready, and a 500 answer that has no body.
 */
package io.jalvato.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import io.jalvato.JalvaTo;
import io.jalvato.SdkTest;
import io.jalvato.deviceinfo.DeviceInfo;
import io.jalvato.internal.Param;
import io.jalvato.internal.networking.ABRequest;
import io.jalvato.internal.networking.ABResponse;
import io.jalvato.statistics.events.PageViewEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventQueueTest extends SdkTest {
    /**
     * Advances the main looper's clock by millis, running the tasks that fall due, then sleeps 300
     * ms of real time. Because of this, idle(4900) leaves the five-second batch still waiting.
     */
    private void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(300);
    }

    @Test
    public void collectsFor5sParksWithoutNetworkRetriesAndSurvivesRestart() throws Exception {
        init(false);
        waitFor(() -> DeviceInfo.getInstance().getState() == DeviceInfo.State.FETCHED);
        JalvaTo.getTracker().sendEvent(new PageViewEvent());
        JalvaTo.getTracker().sendEvent(new PageViewEvent());
        idle(4900);
        // At 4.9 s nothing has reached the server; both page views arrive once the five seconds
        // have passed.
        assertTrue(server.requests.isEmpty());
        waitFor(() -> sent(9164).size() == 2);

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the event stays in the local fail queue and is not sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        JalvaTo.getTracker().sendEvent(new PageViewEvent());
        idle(5000);
        EventQueue queue = EventQueue.getInstance(app);
        assertEquals(1, queue.getLocalFailQueue().size());
        shadowOf(cm).setActiveNetworkInfo(network);
        // The network is restored and the connectivity broadcast is sent, and only then is the
        // parked event expected to go out.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> sent(9164).size() == 3);

        // One failed answer moves the next event into the fail queue. After 59 s of looper time it
        // is still unsent, with 4 sent in all; it arrives afterwards and leaves the fail queue
        // empty.
        server.fail(1);
        JalvaTo.getTracker().sendEvent(new PageViewEvent());
        waitFor(() -> queue.getFailQueue().size() == 1);
        idle(59000);
        assertEquals(4, sent(9164).size());
        waitFor(() -> sent(9164).size() == 5);
        assertTrue(queue.getFailQueue().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(null);
        JalvaTo.getTracker().sendEvent(new PageViewEvent());
        idle(5000);
        // The event parked while offline must survive restart and init and be sent exactly once:
        // after 50 more turns the count is still 6.
        restart();
        shadowOf(cm).setActiveNetworkInfo(network);
        init(false);
        waitFor(() -> sent(9164).size() == 6);
        turns(50);
        assertEquals(6, sent(9164).size());
    }

    @Test
    public void launchForegroundAndShutdownRules() throws Exception {
        init(false);
        settle();
        EventQueue queue = EventQueue.getInstance(app);
        // Eight requests of mixed categories, including repeats, are enqueued together. By the
        // time the 9260 request is sent, only 9162, 9168 and 9260 have reached the server, in that
        // order.
        for (int category : new int[]{9165, 9162, 9166, 9168, 9165, 9269, 9260, 9269}) {
            queue.enqueue(new EventRequest(category, new Param().put("eventTimestamp", System.currentTimeMillis())));
        }
        waitFor(() -> sent(9260).size() == 1);
        assertEquals("[POST /api/v2/apps/demo/events/mobile-app/9162, POST /api/v2/apps/demo/events/mobile-app/9168, "
                + "POST /api/v2/apps/demo/events/mobile-app/9260]", server.requests.toString());
    }

    @Test
    public void appAndSdkEventsSentBeforeTheDeviceIsReadyKeepTheirSource() throws Exception {
        init(false);
        // Both events are sent without waiting for FETCHED. The first must still be marked
        // triggeredBy user and the second sdk.
        JalvaTo.getTracker().sendEvent(new PageViewEvent());
        JalvaTo.getTracker().sendSDKEvent(new PageViewEvent());
        waitFor(() -> sent(9164).size() == 2);
        assertEquals("user", at(sent(9164).get(0).body, "triggeredBy"));
        assertEquals("sdk", at(sent(9164).get(1).body, "triggeredBy"));
    }

    @Test
    public void aFailureWithoutBodyKeepsItsStatus() throws Exception {
        // No init runs here, so the token is set directly. The server fails the one request, and
        // the answer must still report status 500 even though it has no body.
        JalvaTo.appToken = "tok";
        server.fail(1);
        ABResponse[] answer = new ABResponse[1];
        new ABRequest("POST", server.url() + "/api/v2/apps/demo/events/mobile-app/9164").callAsync((request, response) -> answer[0] = response);
        waitFor(() -> answer[0] != null);
        assertEquals(500, answer[0].status);
    }
}
