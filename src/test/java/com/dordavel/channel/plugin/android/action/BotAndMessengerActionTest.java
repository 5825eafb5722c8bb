/*
 * Exercises three actions against the local server, each after bootAndLoad has set up a user, a
 * plugin and a socket. ProfileBotSchemaAction fills ProfileBotSchemaStore and notifies a selector
 * binding. SupportBotAction creates support-bot chats whose messages show up after a user-chat
 * fetch. AppMessengerAction.fetchConnect starts a VIEW intent from the current top activity.
 */
package com.dordavel.channel.plugin.android.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dordavel.channel.plugin.android.ChannelTestBase;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.repo.UserChatRepo;
import com.dordavel.channel.plugin.android.model.rest.ProfileBotSchema;
import com.dordavel.channel.plugin.android.model.rest.User;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.selector.ProfileBotSelector;
import com.dordavel.channel.plugin.android.store.ProfileBotSchemaStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class BotAndMessengerActionTest extends ChannelTestBase {

    @Test
    public void profileBotSchemas() {
        bootAndLoad();
        // Holds what the binding receives, so the assertions can check both the schema list and
        // the user passed with it.
        Object[] bound = new Object[2];
        ProfileBotSelector.bindProfileSchemas((List<ProfileBotSchema> schemas, User user) -> {
            bound[0] = schemas;
            bound[1] = user;
        });
        ProfileBotSchemaAction.getProfileBotSchemaAction("demo-plugin-key");
        // The fetch state turns LOADING synchronously inside the action call; the answer only
        // lands when await idles the main looper.
        assertEquals(FetchState.LOADING, ProfileBotSchemaStore.get().profileBotSchemasFetchState.get());
        await(() -> ProfileBotSchemaStore.get().profileBotSchemasFetchState.get() == FetchState.COMPLETE);
        assertEquals(2, ((List<?>) bound[0]).size());
        assertEquals("user-1", ((User) bound[1]).getId());
        assertEquals("string", ProfileBotSelector.getProfileBotSchemaByKey("mobileNumber").getType());
        // A key missing from the fetched schemas yields null rather than an exception.
        assertNull(ProfileBotSelector.getProfileBotSchemaByKey("age"));

        // An unknown plugin key makes the same fetch end in FAILED instead of COMPLETE.
        ProfileBotSchemaAction.getProfileBotSchemaAction("no-such-key");
        await(() -> ProfileBotSchemaStore.get().profileBotSchemasFetchState.get() == FetchState.FAILED);
    }

    @Test
    public void supportBotChats() {
        bootAndLoad();
        UserChatRepo[] created = new UserChatRepo[1];
        SupportBotAction.createSupportBotUserChat("My order", "order", new RestSubscriber<UserChatRepo>() {
            @Override
            public void onSuccess(UserChatRepo response) {
                created[0] = response;
            }
        });
        // The subscriber only receives the created chat, so the user-chat store is refreshed with
        // an explicit fetch before the message is checked.
        await(() -> created[0] != null);
        UserChatAction.fetchUserChats(true);
        await(() -> UserChatStore.get().userChatsFetchState.get() == FetchState.COMPLETE);
        // The test expects the new chat to come first in the map's order; its last message is the
        // text it was created with.
        String chatId = UserChatStore.get().userChats.get().keySet().iterator().next();
        assertEquals("My order", UserChatStore.get().messages.get(chatId).getPlainText());

        SupportBotAction.createMarketingSupportBotUserChat(chatId);
        // createMarketingSupportBotUserChat takes no callback, so the test waits until the chat's
        // latest stored message comes from a bot.
        await(() -> "bot".equals(UserChatStore.get().messages.get(chatId).getPersonType()));
        assertEquals("What do you need help with?", UserChatStore.get().messages.get(chatId).getPlainText());
    }

    @Test
    public void appMessengerOpensUriFromTopActivity() {
        bootAndLoad();
        // Building the activity makes it the top activity that fetchConnect launches from; the
        // base class cleared topActivity before the test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppMessengerAction.fetchConnect("state-1");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URI carries the signed-in user's id and the state value passed to fetchConnect.
        assertEquals("demo-messenger://chat?user=user-1&state=state-1", intent.getDataString());
    }
}
