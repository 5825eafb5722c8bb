/*
 * Drives the example end to end under Robolectric. main picks two free local ports and publishes
 * them as the system properties the SDK and the plugin read. It then runs the nested Run test
 * through JUnit, prints each failure trace, and exits with 0 or 1. Run.show starts the tracking
 * and chat servers on those ports and lets the launcher boot the plugin and open the chat list,
 * whose rows it prints and saves as a screenshot. It then walks the app into the background and on
 * to destruction, waiting for the tracking requests after each step, and ends by listing the React
 * Native modules.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chats.ChatsActivity;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.melvotra.IamportPackage;

import io.jalvato.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import chatserver.ChatServer;
import standin.TrackingServer;

/**
 * The example's driver: does the host's part for the three parts under Robolectric, against the
 * tracking-server and chat-server stand-ins on this machine, and prints what happened.
 */
public class ExampleHost {
    public static void main(String[] args) throws Exception {
        // The settings that point the SDK and the plugin at the stand-ins, read from the app's start on.
        System.setProperty(Constants.HOST_PROPERTY, "http://127.0.0.1:" + freePort());
        // Both properties are set before runClasses because show() parses the ports back out of
        // them with port(), so the servers listen exactly where the app sends its requests.
        System.setProperty(Api.SERVER_PROPERTY, "http://127.0.0.1:" + freePort());
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("The example stopped: " + failure.getTrace());
        }
        // The exit code is 0 only when the run had no failures; System.exit ends the JVM even if
        // threads started by the SDK or the plugin are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static int freePort() throws Exception {
        // Port 0 lets the operating system choose a free port; the try-with-resources closes the
        // socket before returning, so only the number is kept and the port is free for a server to
        // bind later.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The app under Robolectric: Robolectric creates ExampleApp before show() runs. */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = ExampleApp.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void show() throws Exception {
            TrackingServer tracking = TrackingServer.start(port(Constants.HOST_PROPERTY), "example", "example-token");
            ChatServer chat = new ChatServer(port(Api.SERVER_PROPERTY), ChatServer.DEFAULT_DATA);
            chat.start(0, true);
            Application app = RuntimeEnvironment.getApplication();

            // setup() takes the launcher through create, start and resume, so its onCreate boots
            // the plugin; the boot finishes on other threads, and showMessenger then records a
            // started intent, which the next wait polls for.
            ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            // getNextStartedActivity takes the intent that peek only looked at; Robolectric does
            // not launch it by itself, so the intent is used to build ChatsActivity by hand.
            Intent messenger = shadowOf(app).getNextStartedActivity();
            launcher.pause();
            ActivityController<ChatsActivity> chats = Robolectric.buildActivity(ChatsActivity.class, messenger).setup();
            // Waits until the chat list fetch reaches COMPLETE, so the rows printed below come
            // from the chat server's data.
            waitFor(() -> UserChatStore.get().userChatsFetchState.get() == FetchState.COMPLETE);
            View screen = chats.get().getWindow().getDecorView();
            // Nothing is measured or laid out under Robolectric on its own; without this exact
            // 480x800 pass the RecyclerView would lay out no rows and the loop below would print
            // nothing.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);

            System.out.println("\nThe chat list shows:");
            RecyclerView list = chats.get().findViewById(R.id.ch_recyclerViewChats);
            // Only rows laid out within the 800-pixel height are children, so this prints the
            // visible rows, while getItemCount below counts the whole list.
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                texts(list.getChildAt(i), texts);
                System.out.println("  " + String.join(" | ", texts));
            }
            System.out.println("  (" + list.getAdapter().getItemCount() + " chats in the list)");
            File png = new File("target/example-chat-list.png");
            // The bitmap matches the layout size so the whole decor view fits; the NATIVE graphics
            // mode set on Run makes the draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot of the chat list: " + png.getAbsolutePath());

            waitFor(() -> !tracking.find("/mobile-app/9161").isEmpty()); // the install, on this first run

            // the app goes to the background, then its activities are destroyed
            chats.pause().stop();
            launcher.stop();
            // The trim-memory call is made by hand, since nothing in the test sends it; the
            // following wait needs the tracking request that comes after it.
            app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            waitFor(() -> !tracking.find("/mobile-app/9269").isEmpty());
            chats.destroy();
            launcher.destroy();
            waitFor(() -> !tracking.find("/mobile-app/9260").isEmpty());

            System.out.println("\nThe tracking stand-in received, in order:");
            synchronized (tracking.requests) {
                for (TrackingServer.Request request : tracking.requests) {
                    // Only requests whose JSON body holds eventData also print that object's page
                    // value.
                    System.out.println("  " + request + (request.body != null && request.body.has("eventData")
                        ? "  " + request.body.getAsJsonObject("eventData").get("page") : ""));
                }
            }

            // A ReactApplicationContext over the Robolectric application is enough for
            // createNativeModules here; only each module's name and class are printed.
            ReactApplicationContext react = new ReactApplicationContext(app);
            System.out.println("\nReact Native native modules:");
            for (NativeModule module : new IamportPackage().createNativeModules(react)) {
                System.out.println("  " + module.getName() + " (" + module.getClass().getName() + ")");
            }
            // The servers stop only after every wait and print is done.
            chat.stop();
            tracking.stop();
        }

        private static int port(String property) {
            String url = System.getProperty(property);
            return Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
        }

        /**
         * Depth-first walk in child order that collects the text of each visible TextView with
         * non-empty text; a view that is not a ViewGroup fails the loop condition at once, so
         * recursion stops there.
         */
        private static void texts(View view, List<String> out) {
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }

        /** Runs the main looper (100 ms a turn) while the SDK's and the plugin's threads work. */
        private static void waitFor(BooleanSupplier condition) throws InterruptedException {
            // At most 300 turns of 100 ms looper time plus 20 ms of real sleep, about 6 s of real
            // time; if the condition never holds it returns silently and the later steps run on
            // whatever state exists.
            for (int i = 0; !condition.getAsBoolean() && i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The real sleep gives the SDK's and the plugin's threads time to run, because
                // idleFor only advances the looper's clock.
                Thread.sleep(20);
            }
        }
    }
}
