/*
 * Exercises the selectors, which merge several singleton stores into bind callbacks. setUp loads
 * one channel, a plugin, two managers, two bots and a default bot id. Each test binds selectors,
 * changes stores and compares the ordered values gathered in calls. A binder calls once when bound
 * and again on each change it depends on, so every list starts with the bind-time value. tearDown
 * unbinds every collected binder and resets all stores, so no state leaks between tests.
 */
package com.dordavel.channel.plugin.android.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.model.etc.Typing;
import com.dordavel.channel.plugin.android.model.rest.Bot;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.model.rest.SupportBotEntry;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.store.BotStore;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.store.SocketStore;
import com.dordavel.channel.plugin.android.store.SupportBotStore;
import com.dordavel.channel.plugin.android.store.TimerStore;
import com.dordavel.channel.plugin.android.store.TypingStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.dordavel.channel.plugin.android.store.base.Store;
import com.dordavel.channel.plugin.android.util.ComponentUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectorsTest {
    /** Monday 2024-01-01 08:00 at the channel's offset (+01:00). */
    private static final long MONDAY_8 = 1704096000000L - 3600_000L;
    private static final Gson gson = new Gson();
    /**
     * Every callback appends here, and assertions compare whole ordered lists, so an extra or a
     * missing callback fails.
     */
    private final List<Object> calls = new ArrayList<>();
    /**
     * Kept so tearDown can unbind each one.
     */
    private final List<Binder> binders = new ArrayList<>();

    /**
     * Lets the literals use single quotes: every ' becomes ", so no value may contain an
     * apostrophe.
     */
    static <T> T json(String json, Class<T> type) {
        return gson.fromJson(json.replace('\'', '"'), type);
    }

    @Before
    public void setUp() {
        ChannelIO.initialize(RuntimeEnvironment.getApplication());
        // Offset +01:00 with one Monday range from 540 to 1080, that is 09:00–18:00 local time;
        // MONDAY_8 falls one hour before opening.
        ChannelStore.get().channelState.set(json("{'name':'Shop','workingType':'custom','utcOffset':'01:00','expectedResponseDelay':'delayed',"
            + "'workingTimeRanges':[{'dayOfWeek':'mon','from':540,'to':1080}]}", Channel.class));
        PluginStore.get().pluginState.set(json("{'id':'p','color':'#ff0000','textColor':'black','welcomeI18n':{'en':'<b>Hi</b> there'}}", Plugin.class));
        ManagerStore.get().managers.upsert(Arrays.asList(json("{'id':'m1','name':'Alex'}", Manager.class), json("{'id':'m2','name':'Sam'}", Manager.class)));
        BotStore.get().bots.upsert(Arrays.asList(json("{'id':'b1','name':'Default'}", Bot.class), json("{'id':'b2','name':'Other'}", Bot.class)));
        // b1 is the profile chats fall back to when no assignee or bot message gives one.
        BotStore.get().defaultBotId.set("b1");
    }

    @After
    public void tearDown() {
        // Binders are released before the stores are reset.
        for (Binder binder : binders) binder.unbind();
        Store.resetAll();
    }

    @Test
    public void chatsSplitWithProfilesAndMoreCount() {
        UserChatStore store = UserChatStore.get();
        for (String chat : new String[] { "{'id':'c1','state':'opened','assigneeId':'m1'}", "{'id':'c2','state':'opened'}",
            "{'id':'c3','state':'opened','assigneeId':'nobody'}", "{'id':'c4','state':'closed'}", "{'id':'c5','state':'removed'}",
            "{'id':'c6','state':'opened'}" }) {
            // Six chats: opened with a known manager, opened unassigned, opened with an unknown
            // assignee id, closed, removed, and opened.
            store.userChats.upsert(json(chat, UserChat.class));
        }
        // A message from bot b2 in c2 gives that chat the second bot's profile.
        store.messages.upsert(json("{'id':'x','chatId':'c2','personType':'bot','personId':'b2'}", Message.class));
        binders.add(ChatsSelector.bindChats((open, closed) -> {
            calls.add(names(open));
            calls.add(names(closed));
        }));
        // Trace: the opened list holds c1 with manager m1's name, c2 with bot b2's name, and c3
        // and c6 with the default bot. The unknown id "nobody" falls back like no assignee. c4
        // lands in the closed list and the removed c5 appears in neither.
        assertEquals(Arrays.asList("c1 Alex, c2 Other, c3 Default, c6 Default, ", "c4 Default, "), calls);
        SettingsStore.get().showClosedChat.set(false);
        // Turning closed chats off fires again; index 2 is the opened list and index 3 is an empty
        // closed list.
        assertEquals("", calls.get(3));

        calls.clear();
        binders.add(ChatsSelector.bindUserChatsMore((hasMore, count) -> calls.add(hasMore + " " + count)));
        // hasMore is false while next is null and turns true once a next cursor is set; the count
        // stays 2 in both calls.
        store.next.set("50");
        assertEquals(Arrays.asList("false 2", "true 2"), calls);
    }

    /**
     * Formats each item as "id name, ", so a list compares as one string and an empty list gives
     * "".
     */
    private static String names(List<ChatItem> items) {
        StringBuilder text = new StringBuilder();
        for (ChatItem item : items) text.append(item.getId()).append(' ').append(item.getProfile().getName()).append(", ");
        return text.toString();
    }

    @Test
    public void welcomeChatAndTyping() {
        binders.add(ChatSelector.bindWelcomeMessage(null, (state, bot, message, title) -> calls.add(state + " " + (bot != null) + " " + message)));
        SupportBotStore.get().supportBotState.set(json("{'supportBot':{'id':'s'}}", SupportBotEntry.class));
        SupportBotStore.get().supportBotFetchState.set(FetchState.COMPLETE);
        SupportBotStore.get().supportBotState.set(null);
        PluginStore.get().pluginFetchState.set(FetchState.COMPLETE);
        // Trace: at bind, LOADING with no bot. The support bot alone changes nothing while its
        // fetch is pending. A COMPLETE fetch gives COMPLETE with the bot and no message. Clearing
        // the bot drops back to LOADING because the plugin fetch is still pending. Once that
        // completes, the plugin's welcome text arrives with its HTML tags stripped.
        assertEquals(Arrays.asList("LOADING false null", "LOADING false null", "COMPLETE true null",
            "LOADING false null", "COMPLETE false Hi there"), calls);

        calls.clear();
        // 09:00 local Monday, inside the working range.
        TimerStore.get().now.set(MONDAY_8 + 60 * 60_000L);
        UserChatStore.get().userChats.upsert(json("{'id':'c1','state':'opened'}", UserChat.class));
        // For c1 the callback gets a null message, accept true, opened false and working true.
        binders.add(ChatSelector.bindChat("c1", (chat, message, accept, opened, working) -> calls.add(chat.getId() + message + accept + opened + working)));
        binders.add(ChatSelector.bindChat("c9", (chat, message, accept, opened, working) -> calls.add("c9")));
        // The single entry shows the binder for c9, which is not in the store, never called back.
        assertEquals(Arrays.asList("c1nulltruefalsetrue"), calls);

        calls.clear();
        binders.add(ChatSelector.bindTyping(calls::add));
        SocketStore.get().socketState.set(SocketStatus.READY);
        TypingStore.get().myTypingState.upsert(json("{'chatId':'c1','personType':'user','personId':'u'}", Typing.class));
        // false at bind; after the socket goes READY and the user's own typing entry is added the
        // value is true, with only one change recorded.
        assertEquals(Arrays.asList(false, true), calls);
    }

    @Test
    public void workingHoursFromChannel() {
        // 08:00 local time, 60 minutes before the 09:00 opening.
        TimerStore.get().now.set(MONDAY_8);
        binders.add(BootDataSelector.bindBootData((plugin, channel, minutes) -> calls.add(minutes)));
        binders.add(ManagerSelector.bindFollowingManagers((managers, working) -> calls.add(managers == null ? null : managers.size())));
        ManagerStore.get().followingManagerIds.set(Arrays.asList("m2", "gone", "m1"));
        TimerStore.get().now.set(MONDAY_8 + 90 * 60_000L);
        // 60 is the minutes left before opening. Once the clock reads 09:30 the minutes fall to 0,
        // and two followed managers are reported: the id "gone" has no manager in the store and is
        // left out.
        assertEquals(Arrays.asList(60, null, null, 0, 2), calls);
        // 60 minutes is shown as a one-hour return.
        assertEquals("Back in 1 h", ComponentUtils.getShortResponseDescription(ChannelStore.get().channelState.get(), 60));
        // A channel whose expected delay is "delayed" gives the delayed response key.
        assertEquals("ch.chat.expect_response_delay.delayed", ComponentUtils.getResponseKey(ChannelStore.get().channelState.get(), true));
        assertEquals(R.drawable.ch_plugin_delayed_b,
            ComponentUtils.getResponseSymbol(PluginStore.get().pluginState.get(), ChannelStore.get().channelState.get(), true));
    }

    @Test
    public void profilesPluginAndStyle() {
        assertEquals("Alex", ProfileSelector.getProfile("manager", "m1").getName());
        // An unknown bot id resolves to a profile named after the channel.
        assertEquals("Shop", ProfileSelector.getProfile("bot", "b9").getName());
        binders.add(ProfileSelector.bindDefaultProfile(profile -> calls.add(profile.getName())));
        BotStore.get().defaultBotId.set(null);
        binders.add(PluginSelector.bindPlugin(plugin -> calls.add(plugin.getId())));
        PluginStore.get().pluginState.set(null);
        // The default profile is bot b1 at bind and becomes the channel's name once defaultBotId
        // is cleared. bindPlugin reports p at bind, and clearing the plugin state adds no entry.
        assertEquals(Arrays.asList("Default", "Shop", "p"), calls);
        // With the plugin state cleared, the back color is black.
        assertEquals(Color.BLACK, StyleSelector.getBackColor());
        // A null channel yields no response key.
        assertNull(ComponentUtils.getResponseKey(null, true));
    }
}
