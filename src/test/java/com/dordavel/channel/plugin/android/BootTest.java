/*
 * Checks the boot path end to end against the local chat server. The first test boots member-1 in
 * Japanese, then loads the lounge and checks each store against the server's seeded data before
 * opening the messenger. The second test tries a rejected key, then a good key, then an
 * unreachable server. Both tests rely on ChannelTestBase to start a fresh server before each test
 * and shut the plugin down after it, and on boot() blocking until the completion callback has set
 * status.
 */
package com.dordavel.channel.plugin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.BotStore;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.dordavel.channel.plugin.android.store.UserStore;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BootTest extends ChannelTestBase {

    @Test
    public void bootFillsStoresAndConnects() {
        // One-element arrays let the anonymous listener write values that the test reads
        // afterwards, because inner classes may only capture effectively final locals.
        int[] badge = { -1 };
        boolean[] shown = { false };
        ChannelIO.setChannelPluginListener(new TestListener() {
            @Override
            public void onChangeBadge(int count) {
                badge[0] = count;
            }

            @Override
            public void willShowMessenger() {
                shown[0] = true;
            }
        });
        // The badge assertion right after boot() expects onChangeBadge to have run by the time the
        // completion callback fires.
        boot("demo-plugin-key", CHLocale.JAPANESE);
        assertEquals(ChannelPluginCompletionStatus.SUCCESS, status);
        assertEquals("member-1", user.getMemberId());
        assertEquals(2, badge[0]);
        assertEquals(Language.JAPANESE, SettingsStore.get().language.get());

        // bootAndLoad boots again and also waits for the chat list and the socket, which the store
        // assertions below need.
        bootAndLoad();
        assertEquals("Demo Shop", ChannelStore.get().channelState.get().getName());
        assertEquals("plugin-1", PluginStore.get().pluginState.get().getId());
        assertEquals("Jane Roe", UserStore.get().user.get().getName());
        assertEquals("Demo Bot", BotStore.get().bots.get("bot-1").getName());
        assertEquals("Alex Kim", ManagerStore.get().managers.get("manager-1").getName());
        // Fifty chats plus a next cursor of "50" mean the first page was full and more chats
        // remain on the server.
        assertEquals(50, UserChatStore.get().userChats.get().size());
        assertEquals("50", UserChatStore.get().next.get());

        // Showing the messenger from a real Activity must start ChatsActivity from it and call
        // willShowMessenger.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelIO.showMessenger(activity);
        assertEquals("com.dordavel.channel.plugin.android.activity.chats.ChatsActivity",
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, shown[0]);
    }

    @Test
    public void unknownKeyOrDeadServerFails() throws Exception {
        boot("no-such-key", CHLocale.ENGLISH);
        assertEquals(ChannelPluginCompletionStatus.ACCESS_DENIED, status);
        assertNull(user);
        // A second boot with the valid key must still succeed, so a rejected boot does not block
        // the next one.
        boot("demo-plugin-key", CHLocale.ENGLISH);
        assertEquals(ChannelPluginCompletionStatus.SUCCESS, status);

        // useDeadServer only rewrites the system property, so the plugin must pick up the new
        // address when it boots again.
        useDeadServer();
        boot("demo-plugin-key", CHLocale.ENGLISH);
        assertEquals(ChannelPluginCompletionStatus.NETWORK_TIMEOUT, status);
    }
}
