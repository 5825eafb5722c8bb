/*
 * Defines the two sides of the chat list screen. The presenter can ask the view about scroll
 * position and send it count and fetch-state updates, and the view can ask the presenter for the
 * next page or for a chat's removal.
 */
package com.dordavel.channel.plugin.android.activity.chats.contract;

import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;
import com.dordavel.channel.plugin.android.contract.BaseAdapterPresenter;
import com.dordavel.channel.plugin.android.contract.BaseView;
import com.dordavel.channel.plugin.android.enumerate.FetchState;

public interface ChatsContract {

  interface View extends BaseView {
    boolean isOnTop();
    void scrollToTop();

    void onChatsCountChange(int count);
    void onUserChatsFetchStateChange(FetchState state);
  }

  interface Presenter extends BaseAdapterPresenter {
    void fetchUserChatNext();
    void removeChat(ChatItem item);
  }
}
