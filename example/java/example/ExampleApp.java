package example;

import android.app.Application;

import com.dordavel.channel.plugin.android.ChannelIO;

import io.jalvato.JalvaTo;

/**
 * The example app: starts the tracking SDK and the chat plugin as an app does.
 */
public class ExampleApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Both run before any activity starts, so their lifecycle callbacks see the launcher from
        // its creation.
        JalvaTo.init(this, "example", "example-token", false, false, 300000, false, false, false);
        ChannelIO.initialize(this);
    }
}
