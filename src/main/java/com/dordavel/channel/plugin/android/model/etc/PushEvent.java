package com.dordavel.channel.plugin.android.model.etc;

/**
 * A message that arrived while the app runs, as handed to the listener's onReceivePush.
 */
public class PushEvent {
    private final String chatId;
    private final String message;

    /**
     * Values are stored unchecked, so either may be null.
     */
    public PushEvent(String chatId, String message) {
        this.chatId = chatId;
        this.message = message;
    }

    public String getChatId() { return chatId; }
    public String getMessage() { return message; }
}
