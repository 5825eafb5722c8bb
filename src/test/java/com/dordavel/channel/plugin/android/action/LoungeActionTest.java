/*
 * Checks that one LoungeAction.fetchLounge call moves four fetch states together, for support bot,
 * user chats, channel and plugin. They go from LOADING to COMPLETE on success and to FAILED when
 * the server is unreachable. states() joins the four enum names in a fixed order, so each step is
 * one string comparison.
 */
package com.dordavel.channel.plugin.android.action;

import static org.junit.Assert.assertEquals;

import com.dordavel.channel.plugin.android.ChannelTestBase;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.store.AppMessengerStore;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.SupportBotStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;

import org.junit.Test;

public class LoungeActionTest extends ChannelTestBase {

    private static String states() {
        return "" + SupportBotStore.get().supportBotFetchState.get() + UserChatStore.get().userChatsFetchState.get()
            + ChannelStore.get().channelFetchState.get() + PluginStore.get().pluginFetchState.get();
    }

    @Test
    public void fetchLoungeFillsStoresThenFails() throws Exception {
        bootAndLoad();
        // Clearing the support bot first proves that the value read back later came from this
        // lounge fetch.
        SupportBotStore.get().supportBotState.set(null);
        LoungeAction.fetchLounge("demo-plugin-key", "member-1");
        assertEquals("LOADINGLOADINGLOADINGLOADING", states());
        // Waits only on the plugin state; the next assertion expects the other three states to
        // have settled by then as well.
        await(() -> PluginStore.get().pluginFetchState.get() != FetchState.LOADING);
        assertEquals("COMPLETECOMPLETECOMPLETECOMPLETE", states());
        assertEquals("support-bot-1", SupportBotStore.get().supportBotState.get().getId());
        // The lounge fetch also fills the app messenger store, here with one entry.
        assertEquals(1, AppMessengerStore.get().appMessengers.get().size());

        useDeadServer();
        LoungeAction.fetchLounge("demo-plugin-key", "member-1");
        await(() -> PluginStore.get().pluginFetchState.get() != FetchState.LOADING);
        assertEquals("FAILEDFAILEDFAILEDFAILED", states());
    }
}
