package com.dordavel.channel.plugin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.BotStore;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.dordavel.channel.plugin.android.store.UserStore;

import org.junit.Test;

public class BootTest extends ChannelTestBase {

    @Test
    public void bootFillsStoresAndConnects() {
        int[] badge = { -1 };
        ChannelIO.setChannelPluginListener(new TestListener() {
            @Override
            public void onChangeBadge(int count) {
                badge[0] = count;
            }
        });
        boot("demo-plugin-key", CHLocale.JAPANESE);
        assertEquals(ChannelPluginCompletionStatus.SUCCESS, status);
        assertEquals("member-1", user.getMemberId());
        assertEquals(2, badge[0]);
        assertEquals(Language.JAPANESE, SettingsStore.get().language.get());

        bootAndLoad();
        assertEquals("Demo Shop", ChannelStore.get().channelState.get().getName());
        assertEquals("plugin-1", PluginStore.get().pluginState.get().getId());
        assertEquals("Jane Roe", UserStore.get().user.get().getName());
        assertEquals("Demo Bot", BotStore.get().bots.get("bot-1").getName());
        assertEquals("Alex Kim", ManagerStore.get().managers.get("manager-1").getName());
        assertEquals(50, UserChatStore.get().userChats.size());
        assertEquals("50", UserChatStore.get().next.get());
    }

    @Test
    public void unknownKeyOrDeadServerFails() throws Exception {
        boot("no-such-key", CHLocale.ENGLISH);
        assertEquals(ChannelPluginCompletionStatus.ACCESS_DENIED, status);
        assertNull(user);

        useDeadServer();
        boot("demo-plugin-key", CHLocale.ENGLISH);
        assertEquals(ChannelPluginCompletionStatus.NETWORK_TIMEOUT, status);
    }

    @Test
    public void bootWithoutKeyIsRefused() {
        boot(null, CHLocale.ENGLISH);
        assertEquals(ChannelPluginCompletionStatus.NOT_INITIALIZED, status);
    }
}
