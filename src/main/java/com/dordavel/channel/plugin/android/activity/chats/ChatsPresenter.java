/*
 * Keeps the chat list in step with the stores. init subscribes, through bind, to the chats
 * selector and the fetch-state selector and forwards their output to the view and the adapter
 * model. The view calls fetchUserChatNext for paging and removeChat for deletion.
 */
package com.dordavel.channel.plugin.android.activity.chats;

import com.dordavel.channel.plugin.android.action.ChatAction;
import com.dordavel.channel.plugin.android.action.UserChatAction;
import com.dordavel.channel.plugin.android.activity.chats.contract.ChatsAdapterContract;
import com.dordavel.channel.plugin.android.activity.chats.contract.ChatsContract;
import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;
import com.dordavel.channel.plugin.android.activity.common.userchat.model.UserChatItem;
import com.dordavel.channel.plugin.android.base.AbstractAdapterPresenter;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.selector.ChatsSelector;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.dordavel.channel.plugin.android.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatsPresenter extends AbstractAdapterPresenter<ChatsContract.View,
                                                          ChatsAdapterContract.View,
                                                          ChatsAdapterContract.Model>
                            implements ChatsContract.Presenter {

  public ChatsPresenter(ChatsContract.View view,
                        ChatsAdapterContract.View adapterView,
                        ChatsAdapterContract.Model model) {
    super(view, adapterView, model);
  }

  @Override
  public void init() {
    bind(ChatsSelector.bindChats((openChats, closedChats) -> {
      // This is read before the list changes. If the user was at the top, the list scrolls back
      // there after the update; otherwise the position is left alone.
      boolean isTopPosition = view.isOnTop();

      List<ChatItem> chats = new ArrayList<>();
      // Open chats come first, then closed ones, but the adapter's SortedList still orders them by
      // its own callback.
      chats.addAll(openChats);
      chats.addAll(closedChats);

      adapterModel.updateChatItems(chats);
      view.onChatsCountChange(chats.size());

      if (isTopPosition) {
        view.scrollToTop();
      }
    }));

    bind(ChatsSelector.bindUserChatsFetchState(state -> {
      view.onUserChatsFetchStateChange(state);
    }));
  }

  @Override
  public void fetchUserChatNext() {
    boolean includeClosed = SettingsStore.get().showClosedChat.get();
    String next = UserChatStore.get().next.get();

    // A null next cursor means there is no further page. The fetch is also skipped while either
    // user-chat request is running, so a bottom scroll during a load starts no second request.
    if (next != null
        && !Api.isRunning(ActionType.REQUEST_USER_CHATS)
        && !Api.isRunning(ActionType.REQUEST_USER_CHATS_CONTINUOUS)) {
      UserChatAction.fetchUserChats(includeClosed, next);
    }
  }

  @Override
  public void removeChat(ChatItem item) {
    // Only UserChatItem entries can be removed; any other ChatItem is ignored and no progress is
    // shown.
    if (item instanceof UserChatItem) {
      view.showProgress(ResUtils.getString("ch.chat.delete_progress"));
      ChatAction.removeUserChat(item.getId(), (repo) -> {
        view.hideProgress();
        repo.remove();
        // On success the chat is also dropped from UserChatStore by its id. On failure only the
        // progress indicator is hidden.
        UserChatStore.get().userChats.removeByKey(item.getId());
      }, () -> {
        view.hideProgress();
      });
    }
  }
}
