package example;

import android.app.Activity;
import android.os.Bundle;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.ChannelPluginCompletionStatus;
import com.dordavel.channel.plugin.android.ChannelPluginSettings;

import io.jalvato.statistics.page.Page;

/**
 * The example's launcher: boots the chat plugin for a member and opens the messenger.
 */
@Page("Launcher")
public class LauncherActivity extends Activity {
    /** A plugin key and member of the chat-server stand-in's data (stubs/chatserver/seed.json). */
    static final String PLUGIN_KEY = "demo-plugin-key";
    static final String MEMBER_ID = "member-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is null when boot fails. The messenger is opened only on SUCCESS, and from this
        // activity, so no new-task flag is added.
        ChannelIO.boot(new ChannelPluginSettings(PLUGIN_KEY).setMemberId(MEMBER_ID), (status, user) -> {
            System.out.println("Chat plugin boot: " + status + (user != null ? " as " + user.getName() : ""));
            if (status == ChannelPluginCompletionStatus.SUCCESS) {
                ChannelIO.showMessenger(this);
            }
        });
    }
}
