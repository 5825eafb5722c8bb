package com.dordavel.channel.plugin.android.model.etc;

/**
 * A message that arrived while the app runs, as handed to the listener's onReceivePush.
 */
public class PushEvent {
    private final String chatId;
    private final String message;
    private final String senderName;
    private final String senderAvatarUrl;

    public PushEvent(String chatId, String message, String senderName, String senderAvatarUrl) {
        this.chatId = chatId;
        this.message = message;
        this.senderName = senderName;
        this.senderAvatarUrl = senderAvatarUrl;
    }

    public String getChatId() { return chatId; }
    public String getMessage() { return message; }
    public String getSenderName() { return senderName; }
    public String getSenderAvatarUrl() { return senderAvatarUrl; }
}
