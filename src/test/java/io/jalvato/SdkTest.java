/*
 * Base class for the SDK tests. It starts a fresh TrackingServer per test, points the SDK at it
 * through a system property and resets the SDK's static state before each test. Tests then call
 * init, drive the main looper with turns or waitFor, and read requests back by category with sent,
 * event and at. restart() waits for the two executors through settle, then nulls singletons and
 * resets flags by reflection, so a test can run a second start while keeping the same server and
 * its request log.
 */
package io.jalvato;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.jalvato.integration.IntegrationManager;
import io.jalvato.internal.tasks.CompletableFuture;
import io.jalvato.internal.tasks.JalvaToExecutor;
import io.jalvato.statistics.page.LifecycleTracker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import standin.TrackingServer;

/**
 * Starts the tracking-server stand-in for each test and clears the SDK's process-wide state, as a
 * new process would.
 */
public abstract class SdkTest {
    protected TrackingServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app id demo and token tok are the same values that init passes and that the tests
        // assert in what the server records.
        server = TrackingServer.start(0, "demo", "tok");
        // The property is set before any test calls init.
        System.setProperty(Constants.HOST_PROPERTY, server.url());
        restart();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits until the SDK's threads have had nothing to do for 100 ms (a task handed to an idle thread shows late). */
    protected static void settle() throws Exception {
        // Reads the static executors named pool and serial from JalvaToExecutor.
        for (String pool : new String[]{"pool", "serial"}) {
            ThreadPoolExecutor executor = (ThreadPoolExecutor) get(JalvaToExecutor.class, pool);
            // Polls every 20 ms, and idle counts consecutive polls with nothing running or queued,
            // resetting to 0 on any work, so five in a row means 100 ms of quiet. After 500 polls,
            // about 10 s, it stops waiting without failing.
            for (int i = 0, idle = 0; i < 500 && idle < 5; i++) {
                Thread.sleep(20);
                idle = executor.getActiveCount() > 0 || !executor.getQueue().isEmpty() ? 0 : idle + 1;
            }
        }
    }

    /** A new process: waits for the SDK's threads, then clears its singletons. */
    protected static void restart() throws Exception {
        // The handler is unregistered first so activities built later do not reach the old
        // tracker.
        LifecycleTracker lifecycle = LifecycleTracker.getInstance();
        if (lifecycle != null) {
            lifecycle.unregisterActivityLifecycleHandler(RuntimeEnvironment.getApplication());
        }
        // Waiting first keeps tasks still running from writing into singletons that have just been
        // cleared.
        settle();
        String page = "io.jalvato.statistics.page.";
        for (String field : new String[]{"io.jalvato.JalvaTo.tracker", "io.jalvato.Config.instance",
                page + "LifecycleTracker.instance", page + "Session.instance", page + "ApplicationStateManager.instance",
                "io.jalvato.statistics.EventQueue.instance", "io.jalvato.statistics.Tracker.lastEvent",
                "io.jalvato.deviceinfo.DeviceInfo.instance", "io.jalvato.deviceinfo.WifiListProvider.instance",
                "io.jalvato.deeplink.DeepLink.context", "io.jalvato.deeplink.DeepLink.deeplinkUri", "io.jalvato.deeplink.DeepLink.deeplinkCallback",
                "io.jalvato.deeplink.DeepLink.deferredDeeplinkCallback"}) {
            // Splits at the last dot, so io.jalvato.Config.instance gives class io.jalvato.Config
            // and field instance.
            int dot = field.lastIndexOf('.');
            set(Class.forName(field.substring(0, dot)), field.substring(dot + 1), null);
        }
        set(Class.forName(page + "LifecycleTracker"), "autoLifecycleTracking", true);
        set(Class.forName(page + "LifecycleTracker"), "installDataFuture", new CompletableFuture<String>());
        set(Class.forName(page + "LifecycleTracker"), "referrerReceiverFuture", new CompletableFuture<String>());
        set(Class.forName("io.jalvato.deeplink.DeepLink"), "trackJalvatoLinkOnly", false);
        IntegrationManager.unregisterAll();
    }

    /**
     * Works on static fields only, because null is passed as the instance.
     */
    private static Object get(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Only limitUserTracking varies between tests, and the app id and token match the server's.
     */
    protected void init(boolean limitUserTracking) {
        JalvaTo.init(app, "demo", "tok", false, false, 300000, false, limitUserTracking, false);
    }

    /** Runs the main looper (100 ms a turn) and the SDK's threads until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows at most 1000 turns, about 100 s of looper time, before failing with "timed out".
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            turns(1);
        }
    }

    protected static void turns(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // Each turn moves the main looper 100 ms and then sleeps 20 ms of real time so
            // background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The body of the first event of this category that reached the stand-in. */
    protected JsonObject event(int category) throws InterruptedException {
        waitFor(() -> !sent(category).isEmpty());
        return sent(category).get(0).body;
    }

    protected List<TrackingServer.Request> sent(int category) {
        List<TrackingServer.Request> found = server.find("/mobile-app/" + category);
        // Keeps only paths that end in the category, so a search for 9160 does not also count a
        // path with more digits after it.
        found.removeIf(request -> !request.path.endsWith("/mobile-app/" + category));
        return found;
    }

    /** The string at a dotted path such as "eventData.page.name", or null. */
    protected static String at(JsonObject json, String path) {
        JsonElement element = json;
        for (String name : path.split("\\.")) {
            // Any missing name or non-object step yields null for the rest of the path.
            element = element != null && element.isJsonObject() ? element.getAsJsonObject().get(name) : null;
        }
        // Primitives come back through getAsString, so 3 reads as "3", while objects come back as
        // JSON text, for example {"os_ver2":"a"}.
        return element == null || element.isJsonNull() ? null : element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
