/*
 * SortedList callback that orders the rows, decides when two rows are the same chat, and forwards
 * each insert, removal, move and change to the adapter's view.
 */
package com.dordavel.channel.plugin.android.activity.common.userchat.callback;

import androidx.recyclerview.widget.SortedList;

import com.dordavel.channel.plugin.android.activity.chats.contract.ChatsAdapterContract;
import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;

/**
 * Keeps the chat list newest first by updatedAt (a chat without a time goes last); rows are the
 * same chat when their type and id match.
 */
public class ChatListCallback extends SortedList.Callback<ChatItem> {
    private ChatsAdapterContract.View adapterView;

    public ChatListCallback(ChatsAdapterContract.View adapterView) {
        this.adapterView = adapterView;
    }

    @Override
    public int compare(ChatItem o1, ChatItem o2) {
        Long t1 = o1.getUpdatedAt();
        Long t2 = o2.getUpdatedAt();
        if (t1 == null || t2 == null) {
            // If either time is missing: both null gives 0, only the first null gives 1 so it
            // sorts after, and only the second null gives -1.
            return t1 == t2 ? 0 : (t1 == null ? 1 : -1);
        }
        // Arguments are reversed for newest first: t1=200, t2=100 gives -1, so the newer row comes
        // first.
        return Long.compare(t2, t1);
    }

    @Override
    public boolean areContentsTheSame(ChatItem oldItem, ChatItem newItem) {
        // Always false, so an item re-added over a matching one always counts as changed and its
        // row is rebound.
        return false;
    }

    @Override
    public boolean areItemsTheSame(ChatItem item1, ChatItem item2) {
        // String.valueOf turns a null id into "null", so two rows of the same type that both have
        // null ids count as the same chat.
        return item1.getType() == item2.getType() && String.valueOf(item1.getId()).equals(String.valueOf(item2.getId()));
    }

    @Override
    public void onInserted(int position, int count) {
        adapterView.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        adapterView.notifyItemRangeRemoved(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapterView.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count) {
        adapterView.notifyItemRangeChanged(position, count);
    }
}
