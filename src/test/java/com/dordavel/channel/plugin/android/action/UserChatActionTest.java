/*
 * Tests how UserChatAction pages the chat list and how Api tracks running requests. pagesAndRemove
 * fetches 50 of 53 chats, loads the rest with the next cursor, removes one chat and refetches. The
 * second test checks that a lounge fetch cancels a running chat fetch, and that
 * ActionType.SHUTDOWN cancels all pending requests so that none of their callbacks run. The third
 * test shows that a failed page keeps the chats already loaded.
 */
package com.dordavel.channel.plugin.android.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordavel.channel.plugin.android.ChannelTestBase;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.global.Action;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.rest.Country;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.store.UserChatStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UserChatActionTest extends ChannelTestBase {

    @Test
    public void pagesAndRemove() {
        bootAndLoad();
        UserChatStore store = UserChatStore.get();
        UserChatAction.fetchUserChats(true);
        await(() -> store.userChatsFetchState.get() == FetchState.COMPLETE);
        assertEquals(50, store.userChats.get().size());
        // The newest chat leads the map, so chat-53 comes first.
        assertEquals("chat-53", store.userChats.get().keySet().iterator().next());

        // Passing the cursor appends the next page, 50 + 3 = 53 chats, and a null next means no
        // further page exists.
        UserChatAction.fetchUserChats(true, store.next.get());
        await(() -> store.userChats.get().size() == 53);
        assertNull(store.next.get());

        boolean[] removed = { false };
        // The store is updated inside the success callback; both the chat and its messages must be
        // gone afterwards.
        ChatAction.removeUserChat("chat-53", repo -> {
            repo.remove();
            store.userChats.removeByKey("chat-53");
            removed[0] = true;
        }, () -> { });
        await(() -> removed[0]);
        assertNull(store.userChats.get("chat-53"));
        assertNull(store.messages.get("chat-53"));

        // After the removal the refetched list starts at chat-52, so the deleted chat no longer
        // appears at its head.
        UserChatAction.fetchUserChats(false);
        await(() -> store.userChatsFetchState.get() == FetchState.COMPLETE);
        assertEquals("chat-52", store.userChats.get().keySet().iterator().next());
        assertEquals(50, store.userChats.get().size());
        assertNull(store.next.get());
    }

    @Test
    public void loungeCancelsChatsAndShutdownCancelsAll() throws Exception {
        bootAndLoad();
        UserChatAction.fetchUserChats(true);
        // isRunning is true straight after the call, before the looper runs, so requests are
        // registered synchronously.
        assertTrue(Api.isRunning(ActionType.REQUEST_USER_CHATS));
        LoungeAction.fetchLounge("demo-plugin-key", "member-1");
        // Starting the lounge fetch cancels the chat-list request that was still running.
        assertFalse(Api.isRunning(ActionType.REQUEST_USER_CHATS));
        assertTrue(Api.isRunning(ActionType.REQUEST_LOUNGE));
        List<String> answers = new ArrayList<>();
        // These two requests are never awaited; their callbacks only record what would have been
        // delivered.
        ChatAction.removeUserChat("chat-53", repo -> answers.add("removed"), () -> answers.add("remove failed"));
        CountryAction.fetchCountries(new RestSubscriber<List<Country>>() {
            @Override
            public void onSuccess(List<Country> response) {
                answers.add("countries");
            }
        });

        // Shutdown cancels every registered request, the lounge fetch included.
        Action.invoke(ActionType.SHUTDOWN);
        assertFalse(Api.isRunning(ActionType.REQUEST_LOUNGE));
        // The sleep and idle give any answer time to arrive and be delivered; an empty list shows
        // that no callback ran, failure callbacks included.
        Thread.sleep(300);
        idle();
        assertEquals(List.of(), answers);
    }

    @Test
    public void failedPageSetsFailed() throws Exception {
        bootAndLoad();
        useDeadServer();
        // "50" is the cursor the first page returned, so this asks a dead server for the second
        // page.
        UserChatAction.fetchUserChats(true, "50");
        await(() -> UserChatStore.get().userChatsFetchState.get() == FetchState.FAILED);
        // The failed page leaves the 50 chats loaded earlier in place.
        assertEquals(50, UserChatStore.get().userChats.get().size());
    }
}
