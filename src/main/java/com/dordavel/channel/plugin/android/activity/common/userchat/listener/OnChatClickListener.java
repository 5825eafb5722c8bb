/*
 * Callbacks for a tap and a long press on a chat list row, each given that row's chat item.
 */
package com.dordavel.channel.plugin.android.activity.common.userchat.listener;

import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;

public interface OnChatClickListener {
    void onChatItemClick(ChatItem item);

    void onChatItemLongClick(ChatItem item);
}
