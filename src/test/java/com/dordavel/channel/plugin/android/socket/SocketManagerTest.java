/*
 * Runs the SDK end to end against the test base's stub server. A manager message posted to the
 * stub travels over the socket into the chat, session, user and popup stores, and reaches the
 * plugin listener as a push. Shutdown disconnects, clears those stores and stops later pushes.
 * Stopping the server makes the socket emit a disconnection action and leaves the socket state
 * DISCONNECTED.
 */
package com.dordavel.channel.plugin.android.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.ChannelTestBase;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.global.Action;
import com.dordavel.channel.plugin.android.model.etc.PushEvent;
import com.dordavel.channel.plugin.android.store.PopupStore;
import com.dordavel.channel.plugin.android.store.SocketStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.dordavel.channel.plugin.android.store.UserStore;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import rx.Subscription;

public class SocketManagerTest extends ChannelTestBase {

    /**
     * The text is pasted into the JSON without escaping, so it must contain no quotes or
     * backslashes. The response is closed to free the connection.
     */
    private void postManagerMessage(String chatId, String text) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(server.getUrl() + "/stub/user-chats/" + chatId + "/messages")
            .post(RequestBody.create(MediaType.get("application/json"), "{\"plainText\":\"" + text + "\"}")).build()).execute().close();
    }

    @Test
    public void pushedMessageReachesStoresPopupAndListener() throws Exception {
        List<PushEvent> pushes = new ArrayList<>();
        ChannelIO.setChannelPluginListener(new TestListener() {
            @Override
            public void onReceivePush(PushEvent event) {
                pushes.add(event);
            }
        });
        bootAndLoad();
        postManagerMessage("chat-10", "Your parcel left");
        // Delivery is asynchronous; the listener's first push marks the point where the stores can
        // be checked.
        await(() -> !pushes.isEmpty());
        assertEquals("Your parcel left", UserChatStore.get().messages.get("chat-10").getPlainText());
        // The chat's session alert is 1 after one message, and the user's alert count becomes 3.
        assertEquals(1, (int) UserChatStore.get().sessions.get("chat-10").getAlert());
        assertEquals(3, UserStore.get().user.get().getAlert());
        assertEquals("Your parcel left", PopupStore.get().popupMessage.get().getPlainText());
        assertEquals("chat-10 Your parcel left", pushes.get(0).getChatId() + " " + pushes.get(0).getMessage());

        ChannelIO.shutdown();
        assertEquals(SocketStatus.DISCONNECTED, SocketStore.get().socketState.get());
        assertNull(UserChatStore.get().messages.get("chat-10"));
        assertNull(UserStore.get().user.get());
        postManagerMessage("chat-10", "After shutdown");
        // The pause and idle give any late push time to arrive; a count still at 1 shows nothing
        // was delivered after shutdown.
        Thread.sleep(200);
        idle();
        assertEquals(1, pushes.size());
    }

    @Test
    public void lostSocketInvokesDisconnected() {
        bootAndLoad();
        List<ActionType> actions = new ArrayList<>();
        // Subscribed before the server stops so the disconnect action can't be missed;
        // unsubscribed after the wait.
        Subscription subscription = Action.observable().subscribe(actions::add);
        server.stop();
        await(() -> actions.contains(ActionType.SOCKET_DISCONNECTED));
        subscription.unsubscribe();
        assertEquals(SocketStatus.DISCONNECTED, SocketStore.get().socketState.get());
    }
}
