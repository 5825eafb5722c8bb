/*
 * Backs the chat list with a SortedList of ChatItem. The presenter pushes a whole new list through
 * updateChatItems, and the list's ChatListCallback, built with this adapter, decides the order.
 * Holders get the click listener when they are created and are bound to the item at each position.
 */
package com.dordavel.channel.plugin.android.activity.chats;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.dordavel.channel.plugin.android.activity.chats.contract.ChatsAdapterContract;
import com.dordavel.channel.plugin.android.activity.common.userchat.callback.ChatListCallback;
import com.dordavel.channel.plugin.android.activity.common.userchat.listener.OnChatClickListener;
import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;
import com.dordavel.channel.plugin.android.activity.common.userchat.viewholder.ChatHolder;

import java.util.List;

public class ChatsAdapter extends RecyclerView.Adapter<ChatHolder>
                          implements ChatsAdapterContract.View,
                                     ChatsAdapterContract.Model {
  private SortedList<ChatItem> items;
  private OnChatClickListener listener;

  public ChatsAdapter() {
    items = new SortedList<>(ChatItem.class, new ChatListCallback(this));
  }

  public void setListener(OnChatClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void updateChatItems(List<ChatItem> items) {
    // replaceAll swaps the entire content for the given list, so items missing from it are removed
    // rather than kept.
    this.items.replaceAll(items);
  }

  @Override
  public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Each holder keeps the listener that is current when it is created, so setListener must be
    // called before any holders are made.
    return ChatHolder.newInstance(parent, listener);
  }

  @Override
  public void onBindViewHolder(ChatHolder holder, int position) {
    holder.bind(items.get(position));
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }
}
