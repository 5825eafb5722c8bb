/*
 * Holds the lounge response that Gson fills. set then copies each part into its own store, so
 * screens observing those stores update from one request.
 */
package com.dordavel.channel.plugin.android.model.repo;

import com.dordavel.channel.plugin.android.model.rest.AppMessenger;
import com.dordavel.channel.plugin.android.model.rest.Bot;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.model.rest.SupportBotEntry;
import com.dordavel.channel.plugin.android.store.AppMessengerStore;
import com.dordavel.channel.plugin.android.store.BotStore;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.SupportBotStore;

import java.util.List;

/**
 * What the lounge screen needs at once: channel, plugin, support bot, the people, the linked
 * messenger apps and the first page of chats.
 */
public class LoungeChatsRepo {
    private Channel channel;
    private Plugin plugin;
    private SupportBotEntry supportBot;
    private List<Manager> managers;
    private List<String> followingManagerIds;
    private List<Bot> bots;
    private String defaultBotId;
    private List<AppMessenger> appMessengers;
    private UserChatsRepo userChats;

    /**
     * Channel, plugin, support bot, following ids, default bot id and messenger apps replace the
     * stored values, while managers and bots are upserted into their lists. The people go in
     * before the chat page, so the chats added last can already find them.
     */
    public void set() {
        ChannelStore.get().channelState.set(channel);
        PluginStore.get().pluginState.set(plugin);
        SupportBotStore.get().supportBotState.set(supportBot);
        ManagerStore.get().managers.upsert(managers);
        ManagerStore.get().followingManagerIds.set(followingManagerIds);
        BotStore.get().bots.upsert(bots);
        BotStore.get().defaultBotId.set(defaultBotId);
        AppMessengerStore.get().appMessengers.set(appMessengers);
        // When the response has no chat page, the stored chats stay as they were. Otherwise
        // UserChatsRepo.set clears the chats, sessions and messages, adds this page and marks the
        // fetch complete.
        if (userChats != null) userChats.set();
    }
}
