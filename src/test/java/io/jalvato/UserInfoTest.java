/*
 * Sets user and device details through State and Setting, before and after init, and checks how
 * they appear in the user and device sections of sent events. The tests cover which aliases are
 * dropped, which values are hashed, and what sign-out and expireUser clear. sha256 builds the
 * expected hashes to compare against.
 */
package io.jalvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;

import io.jalvato.statistics.events.GoalEvent;
import io.jalvato.statistics.events.PageViewEvent;
import io.jalvato.statistics.events.inapp.SignOutEvent;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest extends SdkTest {
    private static String sha256(String value) throws Exception {
        // Signum 1 makes BigInteger read the digest as positive, and %064x pads the result to 64
        // lowercase hex digits so leading zeros are kept.
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(value.getBytes())));
    }

    @Test
    public void userInfoBeforeAndAfterInitIsHashedAndExpiredOnSignOut() throws Exception {
        State state = new State();
        // Hashing is off while the user ID and aliases are set before init.
        new Setting().setIsUserInfoHashed(false);
        state.setUserID("u1");
        HashMap<String, String> alias = new HashMap<>();
        // The map holds twelve well-formed keys, one key with a hyphen and one with a
        // 128-character value. The event keeps 10 aliases and neither of the last two.
        for (int i = 0; i < 12; i++) {
            alias.put("Key_" + i, "v");
        }
        alias.put("bad-key", "v");
        alias.put("long", "x".repeat(128));
        state.setUserAlias(alias);
        // Of the three device aliases, only os_ver2 is sent.
        state.addDeviceAlias("os_ver2", "a");
        state.addDeviceAlias("OsVer", "b");
        state.addDeviceAlias("2os", "c");
        init(false);

        JalvaTo.getTracker().sendEvent(new PageViewEvent());
        JsonObject view = event(9164);
        assertEquals("u1", at(view, "user.externalUserID"));
        JsonObject sentAlias = view.getAsJsonObject("user").getAsJsonObject("alias");
        assertEquals(10, sentAlias.size());
        assertFalse(sentAlias.has("bad-key") || sentAlias.has("long"));
        assertEquals("{\"os_ver2\":\"a\"}", at(view, "device.alias"));

        // With hashing on, email and phone go out as SHA-256 hex of the plain values while the
        // user ID stays u1.
        new Setting().setIsUserInfoHashed(true);
        state.setUserEmail("a@b.c");
        state.setUserPhone("010");
        JalvaTo.getTracker().sendEvent(new SignOutEvent());
        JalvaTo.getTracker().sendEvent(new GoalEvent("after"));
        waitFor(() -> sent(9360).size() == 2);
        JsonObject signOut = sent(9360).get(0).body;
        assertEquals("jalvato.user.signout", at(signOut, "eventData.goal.category"));
        assertEquals("u1", at(signOut, "user.externalUserID"));
        assertEquals(sha256("a@b.c"), at(signOut, "user.externalUserEmail"));
        assertEquals(sha256("010"), at(signOut, "user.externalUserPhone"));
        // The goal sent after sign-out has no user section.
        assertNull(at(sent(9360).get(1).body, "user"));
    }

    @Test
    public void aliasesOutliveARestartButNotTheUser() throws Exception {
        init(false);
        // An alias added before restart() is still sent afterwards next to one added after it.
        // TreeSet sorts the keys so the compared order is fixed.
        new State().addUserAlias("old", "1");
        restart();
        init(false);
        new State().addUserAlias("new", "2");
        JalvaTo.getTracker().sendEvent(new PageViewEvent());
        assertEquals("[new, old]", new TreeSet<>(event(9164).getAsJsonObject("user").getAsJsonObject("alias").keySet()).toString());
        // After expireUser, only the alias added later is sent.
        JalvaTo.getTracker().expireUser();
        new State().addUserAlias("next", "3");
        JalvaTo.getTracker().sendEvent(new PageViewEvent());
        waitFor(() -> sent(9164).size() == 2);
        assertEquals("{\"next\":\"3\"}", at(sent(9164).get(1).body, "user.alias"));
    }
}
