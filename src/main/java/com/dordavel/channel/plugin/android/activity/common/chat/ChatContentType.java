package com.dordavel.channel.plugin.android.activity.common.chat;

/**
 * What a chat row or chat screen holds.
 */
public enum ChatContentType {
    /**
     * Its name is the chatContentType extra that ChatActivity compares.
     */
    USER_CHAT
}
