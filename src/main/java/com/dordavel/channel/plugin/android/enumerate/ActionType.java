package com.dordavel.channel.plugin.android.enumerate;

/**
 * What happened in the plugin; requests name the type they run by and the types that cancel them.
 */
public enum ActionType {
    /**
     * Api counts running requests per type, so each type is both an event and a counter key.
     */
    REQUEST_APP_CONNECT,
    REQUEST_LOUNGE,
    REQUEST_USER_CHATS,
    REQUEST_USER_CHATS_CONTINUOUS,
    REQUEST_PROFILE_BOT_SCHEMAS,
    CREATE_USER_CHAT,
    CREATE_SUPPORT_BOT,
    SOCKET_DISCONNECTED,
    SETTINGS_CLOSED,
    MESSENGER_CLOSED,
    EXIT,
    SHUTDOWN
}
