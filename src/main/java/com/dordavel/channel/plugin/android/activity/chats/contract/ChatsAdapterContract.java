/*
 * Splits the chat list adapter into the change notifications a sorted-list callback sends to the
 * view, and the model side that takes a new list of chat items.
 */
package com.dordavel.channel.plugin.android.activity.chats.contract;

import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;

import java.util.List;

public interface ChatsAdapterContract {

    interface View {
        /**
         * Positions and counts use RecyclerView's notify conventions; ChatListCallback forwards
         * them unchanged.
         */
        void notifyItemRangeInserted(int positionStart, int itemCount);

        void notifyItemRangeRemoved(int positionStart, int itemCount);

        void notifyItemMoved(int fromPosition, int toPosition);

        void notifyItemRangeChanged(int positionStart, int itemCount);
    }

    interface Model {
        void updateChatItems(List<ChatItem> items);
    }
}
