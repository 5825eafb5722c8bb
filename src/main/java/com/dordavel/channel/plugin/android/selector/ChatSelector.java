/*
 * Turns store states into view-ready values for one chat screen: the welcome content, the chat
 * with its latest message and input flags, whether the user's own typing is active, and the hosts
 * typing in this chat. Each method collects the states it needs, wraps them in a numbered binder,
 * and in the binder's lambda filters or derives values before calling the caller's action. The
 * welcome binding picks exactly one source in a fixed order. The chat and host-typing bindings
 * filter by the chat id captured when the binding is created.
 */
package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.model.etc.Typing;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.model.rest.SupportBotEntry;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.ChatStore;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.store.SocketStore;
import com.dordavel.channel.plugin.android.store.SupportBotStore;
import com.dordavel.channel.plugin.android.store.TimerStore;
import com.dordavel.channel.plugin.android.store.TypingStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.dordavel.channel.plugin.android.store.binder.Binder1;
import com.dordavel.channel.plugin.android.store.binder.Binder2;
import com.dordavel.channel.plugin.android.store.binder.Binder5;
import com.dordavel.channel.plugin.android.store.binder.Binder6;
import com.dordavel.channel.plugin.android.store.state.BooleanState;
import com.dordavel.channel.plugin.android.store.state.EntityMapState;
import com.dordavel.channel.plugin.android.store.state.EnumState;
import com.dordavel.channel.plugin.android.store.state.ExpirableEntityMapState;
import com.dordavel.channel.plugin.android.store.state.State;
import com.dordavel.channel.plugin.android.util.ChannelUtils;
import com.dordavel.channel.plugin.android.util.CompareUtils;
import com.dordavel.channel.plugin.android.util.MessageUtils;
import rx.functions.Action1;
import rx.functions.Action4;
import rx.functions.Action5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatSelector {

  public static Binder bindWelcomeMessage(String welcomeTitle,
                                          Action4<FetchState, SupportBotEntry, CharSequence, String> action) {

    State<Plugin> pluginState = PluginStore.get().pluginState;
    EnumState<FetchState> pluginFetchState = PluginStore.get().pluginFetchState;
    State<SupportBotEntry> supportBotState = SupportBotStore.get().supportBotState;
    EnumState<FetchState> supportBotFetchState = SupportBotStore.get().supportBotFetchState;
    EnumState<Language> languageState = SettingsStore.get().language;

    // The checks below run in a fixed order and each branch calls the action once and returns. An
    // explicit welcome title wins first, then a support bot once it has loaded, then the plugin's
    // welcome message once the plugin has loaded.
    return new Binder5<>(pluginState, pluginFetchState, supportBotState, supportBotFetchState, languageState)
        .bind((plugin, pluginFetch, supportBot, supportFetch, language) -> {
          if (welcomeTitle != null) {
            action.call(FetchState.COMPLETE, null, MessageUtils.createWelcomeMessage(plugin, language), welcomeTitle);
            return;
          }

          // A pending or failed support-bot fetch is reported as is, with no content. This keeps
          // the plugin's message from showing before it is known whether a support bot exists.
          if (supportFetch != FetchState.COMPLETE) {
            action.call(supportFetch, null, null, null);
            return;
          }

          if (supportBot != null) {
            action.call(FetchState.COMPLETE, supportBot, null, null);
            return;
          }

          // The plugin fetch is checked only when there is no support bot, so only the plugin's
          // own fetch state matters at this point.
          if (pluginFetch != FetchState.COMPLETE) {
            action.call(pluginFetch, null, null, null);
            return;
          }

          if (plugin != null) {
            action.call(FetchState.COMPLETE, null, MessageUtils.createWelcomeMessage(plugin, language), null);
            return;
          }

          // Both fetches completed but neither a support bot nor a plugin came back, so the result
          // is reported as FAILED.
          action.call(FetchState.FAILED, null, null, null);
        });
  }

  public static Binder bindChat(String chatId,
                                Action5<UserChat, Message, Boolean, Boolean, Boolean> action) {

    EntityMapState<UserChat> chats = UserChatStore.get().userChats;
    State<Channel> channelState = ChannelStore.get().channelState;
    BooleanState typingState = TypingStore.get().typingState;
    State<Long> nowState = TimerStore.get().now;
    BooleanState inputOpen = ChatStore.get().temporaryInputOpenedState;

    EntityMapState<Message> recentMessageState = UserChatStore.get().messages;

    return new Binder6<>(chats, channelState, typingState, nowState, inputOpen, recentMessageState)
        .bind((chatMap, channel, typing, now, inputOpened, messages) -> {
          // The action is called only for a chat that is present and non-null in the map. The
          // message passed with it can still be null when that chat has no recent message stored.
          if (!chatMap.containsKey(chatId) || chatMap.get(chatId) == null) return;
          // The three flags are, in order: whether ChannelSelector lets the user act given the
          // channel, time and typing state; whether the input was opened temporarily; and whether
          // the channel is in working hours at the current time.
          action.call(
              chatMap.get(chatId),
              messages.get(chatId),
              ChannelSelector.shouldAcceptAction(channel, now, typing),
              inputOpened,
              ChannelUtils.isWorking(channel, now));
        });
  }

  public static Binder bindTyping(Action1<Boolean> action) {

    EnumState<SocketStatus> socketState = SocketStore.get().socketState;
    ExpirableEntityMapState<Typing> myTypingState = TypingStore.get().myTypingState;

    return new Binder2<>(socketState, myTypingState)
        .bind((socket, typing) -> {
          // Typing changes that arrive while the socket is not READY are dropped and never reach
          // the action.
          if (socket != SocketStatus.READY) return;
          // A null or empty typing map means false; any entry at all means true.
          action.call(typing != null && typing.size() > 0);
        });
  }

  public static Binder bindHostTyping(String chatId, Action1<List<Typing>> action) {
    ExpirableEntityMapState<Typing> hostTypingState = TypingStore.get().hostTypingState;
    return new Binder1<>(hostTypingState)
        .bind(typingMap -> {
          List<Typing> chatTyping = new ArrayList<>();
          // Entries with no chat id, and entries for other chats, are skipped. Only typing for the
          // chat id captured at bind time gets through.
          for (Typing currentTyping : typingMap.values()) {
            if (currentTyping == null || currentTyping.getChatId() == null) continue;
            if (!currentTyping.getChatId().equals(chatId)) continue;
            chatTyping.add(currentTyping);
          }

          // The list is sorted by createdAt through CompareUtils.compare, which also sets the
          // order in which typing hosts are passed on.
          Collections.sort(chatTyping, (o1, o2) -> CompareUtils.compare(o1.getCreatedAt(), o2.getCreatedAt()));
          action.call(chatTyping);
        });
  }
}
