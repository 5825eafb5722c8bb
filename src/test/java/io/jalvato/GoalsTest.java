/*
 * Sends goal events, goal builders and deeplink events through the tracker and checks the requests
 * the test server receives. start() initialises the SDK and waits until device info is fetched
 * before handing back the tracker. The assertions then read the server's request log by category
 * number and dotted payload path through SdkTest's helpers.
 */
package io.jalvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import io.jalvato.deviceinfo.DeviceInfo;
import io.jalvato.statistics.Tracker;
import io.jalvato.statistics.events.FirebaseDeeplinkEvent;
import io.jalvato.statistics.events.GoalEvent;
import io.jalvato.statistics.events.InAppTouchPointDeeplinkEvent;
import io.jalvato.statistics.events.LaunchEvent;
import io.jalvato.statistics.events.PageViewEvent;
import io.jalvato.statistics.events.SessionLaunchEvent;
import io.jalvato.statistics.goals.AddToCartGoalBuilder;
import io.jalvato.statistics.goals.PurchaseGoalBuilder;
import io.jalvato.statistics.goals.SignUpGoalBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoalsTest extends SdkTest {
    private Tracker start(boolean limitUserTracking) throws Exception {
        init(limitUserTracking);
        waitFor(() -> DeviceInfo.getInstance().getState() == DeviceInfo.State.FETCHED);
        return JalvaTo.getTracker();
    }

    /**
     * Reads a field under eventData.goal of the index-th request of category 9360, in arrival
     * order.
     */
    private String goal(int index, String field) {
        return at(sent(9360).get(index).body, "eventData.goal." + field);
    }

    @Test
    public void goalsAndBuildersAreSentAs9360WithTheGoalPayload() throws Exception {
        Tracker tracker = start(false);
        tracker.sendEvent(new GoalEvent("level", "clear").setLabel("l1").setValue(3).setCustomAttribute("k", "v"));
        tracker.sendEvent(new SignUpGoalBuilder().setUserId("u9").build());
        tracker.sendEvent(new PurchaseGoalBuilder(1200).setCurrency("KRW").build());
        tracker.sendEvent(new AddToCartGoalBuilder().build());
        tracker.sendEvent(new PageViewEvent());
        // Waits for the page view sent last. The four goal requests are then counted without a
        // wait of their own, which holds only if they arrive before it.
        event(9164);
        assertEquals(4, sent(9360).size());
        assertEquals("clear", goal(0, "action"));
        assertEquals("l1", goal(0, "label"));
        // The number 3 comes back as "3" because at() returns primitives through getAsString.
        assertEquals("3", goal(0, "value"));
        assertEquals("v", goal(0, "customAttributes.k"));
        assertEquals("jalvato.user.signup", goal(1, "category"));
        // The user id u9 goes out as 64 characters, the length of the %064x SHA-256 form that
        // UserInfoTest computes.
        assertEquals(64, at(sent(9360).get(1).body, "user.externalUserID").length());
        assertEquals("1200", goal(2, "semanticAttributes.totalValue"));
        assertEquals("KRW", goal(2, "semanticAttributes.currency"));
        assertEquals("jalvato.ecommerce.product.addedToCart", goal(3, "category"));

        // restart() clears the SDK but not the server, so the four earlier goals are still
        // counted. After 80 turns with tracking limited, the new goal has not added a fifth.
        restart();
        tracker = start(true);
        tracker.sendEvent(new GoalEvent("limited"));
        turns(80);
        assertEquals(4, sent(9360).size());
    }

    @Test
    public void deeplinkEventsTakeThePlaceOfQueuedLaunches() throws Exception {
        Tracker tracker = start(false);
        // After a launch is queued, the in-app deeplink event arrives as 9168, and after a session
        // launch the Firebase one arrives as 9162, each carrying its deeplink.
        tracker.sendSDKEvent(new LaunchEvent());
        tracker.sendEvent(new InAppTouchPointDeeplinkEvent("demo://in-app"));
        assertEquals("demo://in-app", at(event(9168), "eventData.deeplink"));
        tracker.sendSDKEvent(new SessionLaunchEvent());
        tracker.sendEvent(new FirebaseDeeplinkEvent("demo://firebase"));
        assertEquals("demo://firebase", at(event(9162), "eventData.deeplink"));
        tracker.sendSDKEvent(new LaunchEvent());
        // delayEvent returns the category of the held launch, 9167. restoreEvent then sends it
        // exactly once, and no 9160 is sent in the whole test.
        assertEquals(9167, tracker.delayEvent());
        tracker.restoreEvent();
        event(9167);
        assertEquals(1, sent(9167).size());
        assertTrue(sent(9160).isEmpty());
    }
}
