/*
 * Builds the chat screen from its layout and picks one binding from the intent extras. A USER_CHAT
 * type with an id binds that chat's latest message and arms the new-chat button; any other extras
 * hide the button and bind the welcome message. The binder is kept so onDestroy can stop updates
 * before the views go away.
 */
package com.dordavel.channel.plugin.android.activity.chat;

import android.view.View;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity2;
import com.dordavel.channel.plugin.android.activity.common.chat.ChatContentType;
import com.dordavel.channel.plugin.android.activity.common.navigation.NavigationView;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.enumerate.Transition;
import com.dordavel.channel.plugin.android.global.Action;
import com.dordavel.channel.plugin.android.selector.ChatSelector;
import com.dordavel.channel.plugin.android.util.ResUtils;

/**
 * The chat screen opened from the chat list: an existing chat shows its latest message (the
 * deleted text for a deleted one, as the list does) and can ask the list for a new chat (result
 * 22); a new chat shows the welcome message.
 */
public class ChatActivity extends BaseActivity2 {
    private Binder binder;

    @Override
    protected boolean onCreate() {
        init(R.layout.ch_plugin_activity_chat);

        NavigationView navigation = findViewById(R.id.ch_navigationChat);
        // EXIT is broadcast rather than finishing only this screen, so every plugin screen closes
        // and ChannelIO tells the host's listener.
        navigation.addAction(R.drawable.ch_plugin_close_white, v -> Action.invoke(ActionType.EXIT));

        TextView textMessage = findViewById(R.id.ch_textChatMessage);
        View buttonNewChat = findViewById(R.id.ch_buttonChatNewChat);
        String chatId = getString("chatContentId");

        // Both the type and an id are needed; a USER_CHAT without an id falls into the welcome
        // branch.
        if (ChatContentType.USER_CHAT.toString().equals(getString("chatContentType")) && chatId != null) {
            buttonNewChat.setOnClickListener(v -> finish(22, Transition.NONE));
            // A null message clears the text; a deleted one shows the localized deleted text
            // instead of its body.
            binder = ChatSelector.bindChat(chatId, (userChat, message, acceptInput, inputOpened, working) ->
                textMessage.setText(message == null ? null : message.isDeleted()
                    ? ResUtils.getString("ch.message_stream.message.deleted_message") : message.getPlainText()));
        } else {
            buttonNewChat.setVisibility(View.GONE);
            // The support bot's text, when present, takes precedence over the welcome message.
            binder = ChatSelector.bindWelcomeMessage(null, (state, supportBot, welcomeMessage, title) ->
                textMessage.setText(supportBot != null ? supportBot.getPlainText() : welcomeMessage));
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy stops later state changes from writing to the views of
        // a destroyed activity.
        if (binder != null) {
            binder.unbind();
            binder = null;
        }
        super.onDestroy();
    }
}
