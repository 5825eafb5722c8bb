/*
 * Defines what a chat list row reads from a chat: identity, content type, profile and time, plus
 * flags and content that decide which preview line the row shows.
 */
package com.dordavel.channel.plugin.android.activity.common.userchat.model;

import com.dordavel.channel.plugin.android.activity.common.chat.ChatContentType;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.Button;
import com.dordavel.channel.plugin.android.model.rest.File;

import java.util.List;

public interface ChatItem {

    String getId();
    String getSubKey();
    ChatContentType getType();

    ProfileEntity getProfile();
    Long getUpdatedAt();

    String getState();

    boolean isDelete();
    boolean hasReview();
    boolean requestReview();
    boolean isClosed();
    List<File> getFiles();
    List<Button> getLinkButtons();
    String getPlainText();
    /**
     * Unread count; the row shows a badge only when this is above zero.
     */
    int getAlert();
}
