/*
 * Shows the user's chat list screen: it builds a RecyclerView backed by ChatsAdapter, hands that
 * adapter to ChatsPresenter as both its view and its model, and reacts to the presenter's
 * callbacks by switching between the list, empty, progress and error views. Scrolling to the
 * bottom asks the presenter for the next page. A tap opens a chat, a long press offers deletion,
 * and the start button opens a new chat. Every chat screen is started with request code 21 so
 * onActivityResult can recognise its return.
 */
package com.dordavel.channel.plugin.android.activity.chats;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity2;
import com.dordavel.channel.plugin.android.activity.chat.utils.ChatUtils;
import com.dordavel.channel.plugin.android.activity.chats.contract.ChatsContract;
import com.dordavel.channel.plugin.android.activity.common.navigation.NavigationView;
import com.dordavel.channel.plugin.android.activity.common.userchat.listener.OnChatClickListener;
import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.enumerate.ButtonType;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.enumerate.Transition;
import com.dordavel.channel.plugin.android.global.Action;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.view.button.ChatStartButton;
import com.dordavel.channel.plugin.android.view.dialog.ChannelDialog;
import com.dordavel.channel.plugin.android.view.handler.InfiniteScrollListener;
import com.dordavel.channel.plugin.android.view.scrollview.RecyclerBottomPlaceholderLayout;

public class ChatsActivity extends BaseActivity2 implements ChatsContract.View, OnChatClickListener {
  private NavigationView navigation;
  private View layoutChats;
  private View viewChatsError;

  private LinearLayoutManager layoutManager;
  private ChatsAdapter adapter;
  private RecyclerView recyclerViewChats;
  private ChatStartButton startButton;

  private View progressChats;
  private View viewChatsEmpty;

  private RecyclerBottomPlaceholderLayout bottomLayoutChats;

  private ChatsContract.Presenter presenter;

  @Override
  protected boolean onCreate() {
    init(R.layout.ch_plugin_activity_chats);

    navigation = findViewById(R.id.ch_navigationChats);
    navigation.addAction(R.drawable.ch_plugin_close_white, v -> Action.invoke(ActionType.EXIT));

    layoutChats = findViewById(R.id.ch_layoutChats);
    viewChatsError = findViewById(R.id.ch_layoutErrorRefreshChats);

    adapter = new ChatsAdapter();
    // The listener is set before the adapter is attached because each ChatHolder receives it when
    // it is created in onCreateViewHolder.
    adapter.setListener(this);

    layoutManager = new LinearLayoutManager(this);
    recyclerViewChats = findViewById(R.id.ch_recyclerViewChats);
    recyclerViewChats.setLayoutManager(layoutManager);
    recyclerViewChats.setAdapter(adapter);
    // With no item animator, the frequent whole-list updates from the presenter redraw rows
    // without animation.
    recyclerViewChats.setItemAnimator(null);
    // The adapter has a single view type, 0, so this lets the pool keep up to 40 recycled chat
    // holders instead of the default 5.
    recyclerViewChats.getRecycledViewPool().setMaxRecycledViews(0, 40);
    recyclerViewChats.addOnScrollListener(new InfiniteScrollListener() {
      @Override
      public void scrollAttachedToTop() {

      }

      @Override
      public void scrollAttachedToBottom() {
        // The presenter ignores this call when no page remains or a fetch is already running, so
        // repeated bottom triggers start at most one request.
        presenter.fetchUserChatNext();
      }
    });

    startButton = findViewById(R.id.ch_buttonChatsStartNewChat);
    startButton.setOnClickListener(v -> startNewChat());

    progressChats = findViewById(R.id.ch_progressChats);
    viewChatsEmpty = findViewById(R.id.ch_layoutChatsEmpty);

    bottomLayoutChats = findViewById(R.id.ch_bottomLayoutChats);
    bottomLayoutChats.setRecyclerView(recyclerViewChats);

    // The same adapter is passed twice: once as the adapter view and once as the model that the
    // presenter writes chat items into.
    presenter = new ChatsPresenter(this, adapter, adapter);
    bindPresenter(presenter);

    return true;
  }

  @Override
  public void onChatsCountChange(int count) {
    // A count of zero swaps the list for the empty view, and any positive count does the reverse.
    if (count > 0) {
      recyclerViewChats.setVisibility(View.VISIBLE);
      viewChatsEmpty.setVisibility(View.GONE);
    } else {
      recyclerViewChats.setVisibility(View.GONE);
      viewChatsEmpty.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onUserChatsFetchStateChange(FetchState state) {
    // The error view is hidden first so every state other than FAILED clears an earlier error.
    // Only COMPLETE hides the progress view, and other states leave the remaining views unchanged.
    viewChatsError.setVisibility(View.GONE);

    switch (state) {
      case FAILED:
        layoutChats.setVisibility(View.GONE);
        viewChatsError.setVisibility(View.VISIBLE);
        break;
      case COMPLETE:
        progressChats.setVisibility(View.GONE);
        layoutChats.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  @Override
  public void onChatItemClick(ChatItem item) {
    // The item's type and sub key tell the chat screen which chat to show.
    ChatUtils.createChatActivityIntent(this)
        .putExtra("chatContentType", item.getType().toString())
        .putExtra("chatContentId", item.getSubKey())
        .startActivityForResult(21);
  }

  private void startNewChat() {
    ChatUtils.createChatActivityIntent(this)
        .startActivityForResult(21);
  }

  @Override
  public void onChatItemLongClick(ChatItem item) {
    new ChannelDialog(this)
        .setDescription(ResUtils.getString("ch.chat.delete_description"))
        .addButton(ButtonType.CANCEL)
        .addButton(ButtonType.OK, (View view) -> {
          // Only the OK button leads to removal; CANCEL adds no action.
          presenter.removeChat(item);
        })
        .allowBackpress(true)
        .show();
  }

  @Override
  public boolean isOnTop() {
    // canScrollVertically(-1) is false when the list cannot move further up, which means it is
    // already at the top.
    return !recyclerViewChats.canScrollVertically(-1);
  }

  @Override
  public void scrollToTop() {
    layoutManager.scrollToPosition(0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The chat screen asks to open a fresh chat when it returns with result 22
    if (requestCode == 21 && resultCode == 22) {
      // The new chat starts with Transition.NONE and the same request code 21, so a later result
      // of 22 repeats this step.
      ChatUtils.createChatActivityIntent(this)
          .setTransition(Transition.NONE)
          .startActivityForResult(21);
    }
  }
}
