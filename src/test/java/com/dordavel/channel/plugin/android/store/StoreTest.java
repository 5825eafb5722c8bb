/*
 * Checks the store binding contract under Robolectric's paused main looper. A Binder2 over two
 * store values calls at once, again on each change, and always on the main thread, even when a
 * change comes from another thread. It stops once unbound. Host typing entries for a chat drop out
 * on their own unless upserted again. tearDown resets every store.
 */
package com.dordavel.channel.plugin.android.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.model.etc.Typing;
import com.dordavel.channel.plugin.android.selector.ChatSelector;
import com.dordavel.channel.plugin.android.store.base.Store;
import com.dordavel.channel.plugin.android.store.binder.Binder2;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final List<Object> calls = new ArrayList<>();

    @After
    public void tearDown() {
        Store.resetAll();
    }

    @Test
    public void binderCallsAtOnceOnChangeOnMainThreadUntilUnbound() throws Exception {
        Binder binder = new Binder2<>(UserChatStore.get().next, SettingsStore.get().showClosedChat)
            .bind((next, closed) -> calls.add(next + closed + (Looper.myLooper() == Looper.getMainLooper())));
        UserChatStore.get().next.set("a");
        Thread thread = new Thread(() -> SettingsStore.get().showClosedChat.set(false));
        thread.start();
        thread.join();
        // Still two entries after join: the change from the other thread is posted to the main
        // looper, not delivered on that thread.
        assertEquals(Arrays.asList("nulltruetrue", "atruetrue"), calls);
        shadowOf(Looper.getMainLooper()).idle();
        binder.unbind();
        UserChatStore.get().next.set("b");
        // The third entry is the posted off-thread change, run by idle; the set to "b" after
        // unbind adds nothing.
        assertEquals(Arrays.asList("nulltruetrue", "atruetrue", "afalsetrue"), calls);
    }

    @Test
    public void typingExpiresUnlessRenewed() {
        Gson gson = new Gson();
        Binder binder = ChatSelector.bindHostTyping("c1", typings -> calls.add(typings.size()));
        TypingStore.get().hostTypingState.upsert(gson.fromJson("{\"chatId\":\"c1\",\"personType\":\"manager\",\"personId\":\"m1\"}", Typing.class));
        TypingStore.get().hostTypingState.upsert(gson.fromJson("{\"chatId\":\"c1\",\"personType\":\"manager\",\"personId\":\"m2\"}", Typing.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        TypingStore.get().hostTypingState.upsert(gson.fromJson("{\"chatId\":\"c1\",\"personType\":\"manager\",\"personId\":\"m2\"}", Typing.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Trace: 0 at bind, 1 and 2 as m1 and m2 arrive, and nothing expires after 20 s. Renewing
        // m2 reports 2 again. After 11 more seconds m1, now 31 s old, expires and leaves 1, while
        // m2 at 11 s stays. So an entry lasts more than 20 s but no more than 31 s.
        assertEquals(Arrays.asList(0, 1, 2, 2, 1), calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Another 20 s puts m2 at 31 s, and it expires as well.
        assertEquals(0, calls.get(5));
        binder.unbind();
    }
}
