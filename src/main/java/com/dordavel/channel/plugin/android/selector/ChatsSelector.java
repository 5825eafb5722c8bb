/*
 * Derives the data for the chat-list screen from the user-chat, session, message, manager, bot and
 * settings stores. One binding counts the chats beyond the visible open ones and caps the count
 * for display, and another splits the chats into open and closed ChatItem lists, each with a
 * resolved profile. The remaining bindings forward the list fetch state and resolve the host
 * profile for one chat, falling back to the channel.
 */
package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;
import com.dordavel.channel.plugin.android.activity.common.userchat.model.UserChatItem;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.Bot;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Session;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.BotStore;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.dordavel.channel.plugin.android.store.binder.Binder1;
import com.dordavel.channel.plugin.android.store.binder.Binder3;
import com.dordavel.channel.plugin.android.store.binder.Binder7;
import com.dordavel.channel.plugin.android.store.state.BooleanState;
import com.dordavel.channel.plugin.android.store.state.EntityMapState;
import com.dordavel.channel.plugin.android.store.state.EnumState;
import com.dordavel.channel.plugin.android.store.state.State;
import rx.functions.Action1;
import rx.functions.Action2;

import java.util.ArrayList;
import java.util.List;

public class ChatsSelector {

  public static Binder bindUserChatsMore(Action2<Boolean, Integer> action) {

    State<String> nextState = UserChatStore.get().next;
    EntityMapState<UserChat> userChats = UserChatStore.get().userChats;
    EnumState<Language> languageState = SettingsStore.get().language;

    return new Binder3<>(nextState, userChats, languageState)
        .bind((next, chats, language) -> {

          // Only chats the binding leaves out of view are counted. Every closed chat counts,
          // removed chats that are not closed are skipped, and the first three open chats reached
          // in the map's iteration order are passed over. With 5 open, 2 closed and 1 removed chat
          // the count is 2 + 2 = 4.
          int moreChatsCount = 0;
          if (chats != null) {
            int passedOpenChats = 0;
            for (UserChat chat : chats.values()) {
              if (chat.isStateClosed() || chat.isStateRemoved()) {
                if (!chat.isStateClosed()) continue;
              } else {
                if (passedOpenChats < 3) {
                  passedOpenChats++;
                  continue;
                }
              }

              moreChatsCount++;
            }
          }

          // There is more when the server returned a non-empty next cursor or when the local count
          // is above 99. The displayed count is capped at 99, so 150 extra chats give hasMore true
          // and count 99.
          boolean hasMore = (next != null && !next.isEmpty()) || moreChatsCount > 99;
          int count = Math.min(moreChatsCount, 99);
          action.call(hasMore, count);
        });
  }

  public static Binder bindChats(Action2<List<ChatItem>, List<ChatItem>> action) {

    EntityMapState<UserChat> userChats = UserChatStore.get().userChats;
    EntityMapState<Session> sessions = UserChatStore.get().sessions;
    EntityMapState<Message> messages = UserChatStore.get().messages;
    EntityMapState<Manager> managers = ManagerStore.get().managers;
    EntityMapState<Bot> bots = BotStore.get().bots;
    State<String> defaultBotId = BotStore.get().defaultBotId;

    BooleanState showClosedChat = SettingsStore.get().showClosedChat;

    return new Binder7<>(userChats, sessions, messages, managers, bots, defaultBotId, showClosedChat)
        .bind((userChatMap, sessionMap, messageMap, managerMap, botMap, defaultBot, showClosed) -> {

          List<ChatItem> chats = new ArrayList<>();
          List<ChatItem> closedChats = new ArrayList<>();

          // Removed chats never reach either list.
          for (UserChat userChat : userChatMap.values()) {
            if (userChat.isStateRemoved()) continue;

            Message messageOfChat = messageMap.get(userChat.getId());
            Session sessionOfChat = sessionMap.get(userChat.getId());

            ProfileEntity profile = null;

            // The profile is resolved in order: the assigned manager, then the bot that wrote the
            // chat's stored message, then the default bot. It stays null if none of these is found
            // in its map.
            if (userChat.getAssigneeId() != null) {
              profile = managerMap.get(userChat.getAssigneeId());
            }

            if (profile == null && messageOfChat != null && "bot".equals(messageOfChat.getPersonType()) && messageOfChat.getPersonId() != null) {
              profile = botMap.get(messageOfChat.getPersonId());
            }

            if (profile == null && defaultBot != null) {
              profile = botMap.get(defaultBot);
            }

            UserChatItem chatItem = new UserChatItem(userChat, messageOfChat, sessionOfChat, profile);

            // Closed chats go to the second list only when showing closed chats is on and are
            // dropped otherwise. Chats that are not closed always go to the first list.
            if (showClosed && userChat.isStateClosed()) {
              closedChats.add(chatItem);
            } else if (!userChat.isStateClosed()) {
              chats.add(chatItem);
            }
          }

          action.call(chats, closedChats);
        });
  }

  public static Binder bindUserChatsFetchState(Action1<FetchState> action) {
    EnumState<FetchState> userChatsFetchState = UserChatStore.get().userChatsFetchState;
    // The fetch state goes to the action unchanged.
    return new Binder1<>(userChatsFetchState).bind(action);
  }

  public static Binder bindHost(String chatId, Action1<ProfileEntity> action) {
    EntityMapState<UserChat> chats = UserChatStore.get().userChats;
    EntityMapState<Manager> managers = ManagerStore.get().managers;
    State<Channel> channelState = ChannelStore.get().channelState;

    return new Binder3<>(chats, managers, channelState)
        .bind((userChatMap, managerMap, channel) -> {
          // A null chatId or a chat not in the map makes the channel the host.
          UserChat chat = chatId == null ? null : userChatMap.get(chatId);
          if (chat == null) {
            action.call(channel);
          } else {
            // fall back to the channel when the assignee is unknown
            Manager manager = chat.getAssigneeId() == null ? null : managerMap.get(chat.getAssigneeId());
            action.call(manager == null ? channel : manager);
          }
        });
  }
}
