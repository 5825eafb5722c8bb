/*
 * Shared harness for the Robolectric tests. Before each test it starts a ChatServer, publishes its
 * URL through the Api.SERVER_PROPERTY system property and initializes ChannelIO. After each test
 * it shuts ChannelIO down, clears the listener and stops the server. Network answers are delivered
 * on the main looper, so await() keeps idling that looper until a condition holds. boot() and
 * bootAndLoad() use await() to block on the asynchronous boot, and subclasses read the results
 * from status and user.
 */
package com.dordavel.channel.plugin.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.dordavel.channel.plugin.android.store.SocketStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.dordavel.channel.plugin.android.store.base.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import chatserver.ChatServer;

/** Starts the chat-server stand-in and points the plugin at it; boot() signs member-1 in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {
    /**
     * A new server with the default data is built for every test, so changes one test makes to the
     * server do not carry over.
     */
    protected ChatServer server;
    /**
     * Written by the boot callback; boot() resets it to null first, so await can tell a fresh
     * answer from one left by an earlier boot.
     */
    protected ChannelPluginCompletionStatus status;
    /**
     * The user handed to the boot callback; unlike status, boot() does not clear it beforehand.
     */
    protected User user;

    @Before
    public void startServer() throws Exception {
        server = new ChatServer(0, ChatServer.DEFAULT_DATA);
        server.start(0, true);
        // The property is set before ChannelIO.initialize, and useDeadServer later overwrites it
        // to send the plugin to a port with no listener.
        System.setProperty(Api.SERVER_PROPERTY, server.getUrl());
        ChannelIO.initialize(RuntimeEnvironment.getApplication());
        GlobalStore.get().topActivity.set(null); // an activity left by an earlier test
    }

    @After
    public void stopServer() {
        // The plugin is shut down before the server stops, and the listener is cleared so that a
        // listener set in one test gets no calls in the next.
        ChannelIO.shutdown();
        ChannelIO.setChannelPluginListener(null);
        server.stop();
    }

    protected void boot(String pluginKey, CHLocale locale) {
        status = null;
        // The member id is fixed, so every boot through this helper signs in member-1; tests that
        // need another member call ChannelIO.boot directly.
        ChannelIO.boot(new ChannelPluginSettings(pluginKey).setMemberId("member-1").setLocale(locale), (bootStatus, bootUser) -> {
            status = bootStatus;
            user = bootUser;
        });
        // Returns as soon as the callback fires, whatever status it carries, so callers must check
        // status themselves.
        await(() -> status != null);
    }

    /** Boots member-1 and waits for the lounge and the socket. */
    protected void bootAndLoad() {
        boot("demo-plugin-key", CHLocale.ENGLISH);
        // A completed boot alone does not mean the chat list has loaded or the socket is ready, so
        // the helper waits for both.
        await(() -> UserChatStore.get().userChatsFetchState.get() == FetchState.COMPLETE
            && SocketStore.get().socketState.get() == SocketStatus.READY);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void await(Callable<Boolean> condition) {
        // Ten-second deadline; the condition is checked before the first idle, so a condition that
        // is already true returns without touching the looper.
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                // The short sleep gives the network threads time to post their answers before the
                // next idle.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Exceptions thrown by the condition become test failures; the timeout's
            // AssertionError is an Error, not an Exception, so it passes through uncaught.
            throw new AssertionError(e);
        }
    }

    /** Points the plugin at a port nothing listens on. */
    protected static void useDeadServer() throws Exception {
        // Binding to port 0 gets a free port from the OS; closing the socket at once leaves an
        // address where connections are refused.
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        socket.close();
        System.setProperty(Api.SERVER_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
    }

    /**
     * Runs the tasks already queued on the main looper once, without waiting for network answers.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A listener that ignores every call but those a test overrides. */
    public static class TestListener implements ChannelPluginListener {
        public void onReceivePush(com.dordavel.channel.plugin.android.model.etc.PushEvent event) { }
        public void onChangeBadge(int badge) { }
        public void willShowMessenger() { }
        public void willHideMessenger() { }
        public boolean onClickChatLink(String url) { return false; }
        public void onChangeProfile(String field, Object value) { }
    }
}
