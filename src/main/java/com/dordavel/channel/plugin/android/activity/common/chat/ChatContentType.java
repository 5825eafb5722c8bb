package com.dordavel.channel.plugin.android.activity.common.chat;

/**
 * What a chat screen shows; passed by name in the "chatContentType" extra.
 */
public enum ChatContentType {
    USER_CHAT
}
