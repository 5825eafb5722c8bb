/*
 * Creates user chats started by a support bot. One path hands the result to the caller's
 * subscriber. The other looks up the current support bot and the chat's source, then upserts the
 * returned message into UserChatStore.
 */
package com.dordavel.channel.plugin.android.action;

import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.repo.MessageRepo;
import com.dordavel.channel.plugin.android.model.repo.UserChatRepo;
import com.dordavel.channel.plugin.android.model.rest.SupportBotEntry;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.store.SupportBotStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;

public class SupportBotAction {
    public static void createSupportBotUserChat(String chatText, String blockId, RestSubscriber<UserChatRepo> subscriber) {
        // If either argument is null, no request is made and the subscriber is never called, so
        // the caller gets no callback.
        if (chatText != null && blockId != null) {

            Api.createSupportBotUserChat(chatText, blockId).runBy(ActionType.CREATE_USER_CHAT)
                .cancelBy(ActionType.SHUTDOWN)
                .run(subscriber);
        }
    }

    public static void createMarketingSupportBotUserChat(String id) {
        SupportBotEntry bot = SupportBotStore.get().supportBotState.get();
        UserChat userChat = UserChatStore.get().userChats.get(id);

        // When the chat is not in the store, sourceType and sourceId are null and are still sent
        // with the request.
        String sourceType = userChat != null ? userChat.getSourceType() : null;
        String sourceId = userChat != null ? userChat.getSourceId() : null;

        // Needs both a chat id and a current support bot; otherwise the call does nothing.
        if (id != null && bot != null) {
            Api.createMarketingSupportBotUserChat(id, bot.getId(), sourceType, sourceId).runBy(ActionType.CREATE_SUPPORT_BOT)
                .cancelBy(ActionType.SHUTDOWN)
                .run(new RestSubscriber<MessageRepo>() {
                    @Override
                    public void onSuccess(MessageRepo response) {
                        // Upsert adds the message or replaces an existing one.
                        UserChatStore.get().messages.upsert(response.getMessage());
                    }
                });
        }
    }
}
