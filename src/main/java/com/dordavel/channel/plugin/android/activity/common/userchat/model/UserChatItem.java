/*
 * Adapts a user chat, its latest message, a session and a profile into a ChatItem. Every getter
 * copes with missing sources and returns null, false, zero or an empty list instead of throwing.
 * Chat-level facts such as id, time, review and closed state come from the UserChat. Message-level
 * facts such as state, deletion, files, buttons and text come from the Message. The alert count
 * comes from the Session.
 */
package com.dordavel.channel.plugin.android.activity.common.userchat.model;

import com.dordavel.channel.plugin.android.activity.common.chat.ChatContentType;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.Button;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.MessageAction;
import com.dordavel.channel.plugin.android.model.rest.Session;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.annimon.stream.Optional;

import java.util.ArrayList;
import java.util.List;

public class UserChatItem implements ChatItem {

    private UserChat userChat;
    private Message message;
    private Session session;
    private ProfileEntity profileEntity;

    /**
     * Any argument may be null.
     */
    public UserChatItem(
        UserChat userChat,
        Message message,
        Session session,
        ProfileEntity profileEntity) {

        this.userChat = userChat;
        this.message = message;
        this.session = session;
        this.profileEntity = profileEntity;
    }

    @Override
    public String getId() {
        return userChat != null ? userChat.getId() : null;
    }

    @Override
    public ProfileEntity getProfile() {
        // With no profile given, the channel state from the ChannelStore singleton stands in as
        // the profile.
        return profileEntity != null ? profileEntity : ChannelStore.get().channelState.get();
    }

    @Override
    public Long getUpdatedAt() {
        // A closed chat reports its closing time. If closedAt is missing, it falls back to
        // updatedAt like an open chat does.
        if (userChat != null && userChat.isStateClosed() && userChat.getClosedAt() != null) {
            return userChat.getClosedAt();
        } else if (userChat != null && userChat.getUpdatedAt() != null) {
            return userChat.getUpdatedAt();
        } else {
            return null;
        }
    }

    @Override
    public String getState() {
        return Optional.ofNullable(message).map(Message::getState).orElse(null);
    }

    @Override
    public boolean isDelete() {
        return Optional.ofNullable(message).map(Message::isDeleted).orElse(false);
    }

    @Override
    public boolean hasReview() {
        return Optional.ofNullable(userChat)
            .map(chat -> chat.getReview() != null)
            .orElse(false);
    }

    @Override
    public boolean requestReview() {
        // True only when the message's action type is exactly "userChat.close". A missing message,
        // action or type gives false.
        return Optional.ofNullable(message)
            .map(Message::getAction)
            .map(MessageAction::getType)
            .map("userChat.close"::equals)
            .orElse(false);
    }

    @Override
    public boolean isClosed() {
        return Optional.ofNullable(userChat)
            .map(UserChat::isStateClosed)
            .orElse(false);
    }

    @Override
    public List<File> getFiles() {
        // A missing message or a null file list both yield a new empty list, so callers can call
        // size() directly.
        return Optional.ofNullable(message)
            .map(Message::getFiles)
            .orElse(new ArrayList<>());
    }

    @Override
    public List<Button> getLinkButtons() {
        return Optional.ofNullable(message)
            .map(Message::getButtons)
            .orElse(new ArrayList<>());
    }

    @Override
    public String getPlainText() {
        return Optional.ofNullable(message)
            .map(Message::getPlainText)
            .filter(text -> !text.isEmpty())
            .orElse(null);
    }

    @Override
    public int getAlert() {
        // A missing session or a null alert both count as zero.
        return session != null && session.getAlert() != null ? session.getAlert() : 0;
    }

    @Override
    public String getSubKey() {
        // Same value as getId.
        return userChat != null ? userChat.getId() : null;
    }

    @Override
    public ChatContentType getType() {
        return ChatContentType.USER_CHAT;
    }
}
