/*
 * Keeps one live WebSocket to the chat server and turns incoming frames into store updates.
 * connect opens it with the session token and marks it CONNECTING. OkHttp runs the listener
 * callbacks off the main thread, so frame handling and loss reporting are posted to the main
 * looper. Only callbacks from the socket held in the static field count, so a replaced or
 * deliberately closed socket cannot touch state. Push frames update managers, chats, sessions,
 * messages and the user, then notify the plugin listener.
 */
package com.dordavel.channel.plugin.android.socket;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.ChannelPluginListener;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.global.Action;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.etc.PushEvent;
import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Session;
import com.dordavel.channel.plugin.android.model.rest.User;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.store.PopupStore;
import com.dordavel.channel.plugin.android.store.SocketStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.dordavel.channel.plugin.android.store.UserStore;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The live connection to the chat server (a WebSocket at the server's /socket, opened with the
 * session token). Its status is SocketStore.socketState; a socket lost invokes SOCKET_DISCONNECTED.
 * The server sends {"type":"ready"} once joined and {"type":"push", "message", "userChat",
 * "session", "manager", "user"} for each new message.
 */
public class SocketManager {

    /**
     * Moves work that touches stores and listeners onto the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();
    private static OkHttpClient client;
    /**
     * The socket currently owned; null means none is open or connecting, and callbacks are matched
     * against it by identity.
     */
    private static WebSocket socket;

    /**
     * Gson target for every frame; any field missing from the JSON stays null.
     */
    static class Packet {
        String type;
        Message message;
        UserChat userChat;
        Session session;
        Manager manager;
        User user;
    }

    public static synchronized void connect() {
        String jwt = GlobalStore.get().jwt.get();
        // Without a token, or while a socket already exists, nothing happens, so repeated calls
        // open at most one connection.
        if (jwt == null || socket != null) return;
        if (client == null) client = new OkHttpClient();
        // replaceFirst with ^http rewrites only the leading scheme, so https becomes wss and http
        // becomes ws; "socket" is appended directly, so the server URL needs a trailing slash.
        String url = Api.getServerUrl().replaceFirst("^http", "ws") + "socket";
        // Set before the socket exists, so observers see CONNECTING until a ready frame arrives or
        // the socket is lost.
        SocketStore.get().socketState.set(SocketStatus.CONNECTING);
        socket = client.newWebSocket(new Request.Builder().url(url).header("x-session", jwt).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                mainHandler.post(() -> {
                    // The identity check drops frames from a socket that was replaced or
                    // disconnected before this post ran.
                    if (webSocket == socket) receive(gson.fromJson(text, Packet.class));
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close with a normal closure code and reports the loss at
                // once, without waiting for onClosed.
                webSocket.close(1000, null);
                lost(webSocket);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Can follow onClosing for the same socket; lost() then finds the field already
                // cleared and returns, so the loss is reported once.
                lost(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                lost(webSocket);
            }
        });
    }

    /**
     * Closes the socket on purpose; this is not reported as a lost socket.
     */
    public static synchronized void disconnect() {
        if (socket != null) {
            socket.close(1000, null);
            // Clearing the field before the close callbacks arrive makes lost() ignore them, which
            // keeps SOCKET_DISCONNECTED from being invoked.
            socket = null;
        }
        SocketStore.get().socketState.set(SocketStatus.DISCONNECTED);
    }

    private static void lost(WebSocket webSocket) {
        synchronized (SocketManager.class) {
            // Uses the same lock as connect and disconnect, so a stale callback cannot clear a
            // newer socket.
            if (webSocket != socket) return;
            socket = null;
        }
        mainHandler.post(() -> {
            SocketStore.get().socketState.set(SocketStatus.DISCONNECTED);
            Action.invoke(ActionType.SOCKET_DISCONNECTED);
        });
    }

    private static void receive(Packet packet) {
        // Frames without a type, or with a type other than ready or push, change nothing.
        if (packet == null || packet.type == null) return;
        switch (packet.type) {
            case "ready":
                SocketStore.get().socketState.set(SocketStatus.READY);
                break;
            case "push":
                // Each upsert returns on null, so a push carrying only some parts updates just
                // those maps.
                ManagerStore.get().managers.upsert(packet.manager);
                UserChatStore.get().userChats.upsert(packet.userChat);
                UserChatStore.get().sessions.upsert(packet.session);
                // The message is handled after its chat, session and manager are stored.
                if (packet.message != null) onMessage(packet.message);
                if (packet.user != null) {
                    UserStore.get().user.set(packet.user);
                    ChannelPluginListener listener = ChannelIO.getChannelPluginListener();
                    if (listener != null) listener.onChangeBadge(packet.user.getAlert());
                }
                break;
        }
    }

    private static void onMessage(Message message) {
        UserChatStore.get().messages.upsert(message);
        // Messages the user sent are stored but raise no popup and no push callback.
        if ("user".equals(message.getPersonType())) return;

        // The popup is set only when no plugin screen is on top; the listener is told either way.
        if (!isMessengerOpened()) {
            PopupStore.get().popupMessage.set(message);
        }
        ChannelPluginListener listener = ChannelIO.getChannelPluginListener();
        if (listener != null) listener.onReceivePush(new PushEvent(message.getChatId(), message.getPlainText()));
    }

    /**
     * The messenger is open while one of the plugin's own screens is on top.
     */
    private static boolean isMessengerOpened() {
        Activity activity = GlobalStore.get().topActivity.get();
        // Matches by class-name prefix, so any activity in the plugin package or its subpackages
        // counts.
        return activity != null && activity.getClass().getName().startsWith("com.dordavel.channel.plugin.android.");
    }
}
