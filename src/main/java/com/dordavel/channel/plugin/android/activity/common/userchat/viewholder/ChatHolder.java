/*
 * Shows one chat in a RecyclerView list. newInstance inflates the row and wires the click
 * listeners. bind then fills in the avatar, name, badge, time and a single preview. The preview is
 * chosen in this order: deleted, review done, review requested, closed, then files or text. Clicks
 * and long clicks pass the most recently bound item to the listener.
 */
package com.dordavel.channel.plugin.android.activity.common.userchat.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.common.userchat.listener.OnChatClickListener;
import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.TimeUtils;
import com.dordavel.channel.plugin.android.util.Utils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;
import com.dordavel.channel.plugin.android.view.textview.CHTextView;
import com.dordavel.channel.plugin.android.view.textview.FileRowTextView;

public class ChatHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private OnChatClickListener listener;
    /**
     * Set by bind; until then it is null, and clicks are ignored.
     */
    private ChatItem chatItem;

    private AvatarLayout avatar;
    private CHTextView textName;
    private CHTextView textMessage;
    private FileRowTextView viewFileRow;
    private CHTextView textTime;
    private CHTextView textBadge;

    public ChatHolder(View itemView, OnChatClickListener listener) {
        super(itemView);
        this.listener = listener;
        avatar = itemView.findViewById(R.id.ch_avatarSingle);
        textName = itemView.findViewById(R.id.ch_textUserChatName);
        textMessage = itemView.findViewById(R.id.ch_textUserChatMessage);
        viewFileRow = itemView.findViewById(R.id.ch_viewFileRow);
        textTime = itemView.findViewById(R.id.ch_textUserChatTime);
        textBadge = itemView.findViewById(R.id.ch_textUserChatBadge);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void bind(ChatItem data) {
        chatItem = data;
        avatar.set(data.getProfile());
        // No profile gives an empty name instead of a stale one.
        textName.setText(data.getProfile() != null ? data.getProfile().getName() : "");
        int alertCount = data.getAlert();

        // When there are no alerts, the badge becomes INVISIBLE, which keeps its layout space so
        // the row keeps the same layout.
        Views.setVisibility(textBadge, alertCount > 0, View.INVISIBLE);

        textBadge.setText(Utils.getCount(alertCount, true));
        textTime.setText(TimeUtils.get(data.getUpdatedAt()));

        // Holders are recycled, so both preview views are reset before each bind. Otherwise a
        // previous chat's text or file row could stay visible.
        textMessage.setVisibility(View.GONE);
        viewFileRow.setVisibility(View.GONE);

        // The first matching branch wins. For example, a closed chat with a review shows the
        // review-complete text, not the closed title.
        if (data.isDelete()) {
            textMessage.setVisibility(View.VISIBLE);
            setKeyMessage("ch.message_stream.message.deleted_message", R.color.ch_grey900, 2);
        } else if (data.hasReview()) {
            textMessage.setVisibility(View.VISIBLE);
            setKeyMessage("ch.review.complete.preview", R.color.ch_grey500, 2);
        } else if (data.requestReview()) {
            textMessage.setVisibility(View.VISIBLE);
            setKeyMessage("ch.review.require.preview", R.color.ch_grey500, 2);
        } else if (data.isClosed()) {
            textMessage.setVisibility(View.VISIBLE);
            setKeyMessage("ch.review.complete.title", R.color.ch_grey500, 2);
        } else {
            // With files, any text is limited to one line so it fits beside the file row. The file
            // row shows the first file and the total count, for example the first of 3 files with
            // 3.
            if (data.getFiles().size() > 0) {
                if (data.getPlainText() != null) {
                    textMessage.setVisibility(View.VISIBLE);
                    setMessage(data.getPlainText(), R.color.ch_grey900, 1);
                }

                viewFileRow.setVisibility(View.VISIBLE);
                viewFileRow.setFile(data.getFiles().get(0), data.getFiles().size());
            } else if (data.getPlainText() != null) {
                textMessage.setVisibility(View.VISIBLE);
                setMessage(data.getPlainText(), R.color.ch_grey900, 2);
            }
        }
    }

    /**
     * Resolves a string resource key through ResUtils, then styles it like ordinary message text.
     */
    private void setKeyMessage(String key, @ColorRes int colorRes, int maxLine) {
        setMessage(ResUtils.getString(key), colorRes, maxLine);
    }

    private void setMessage(String message, @ColorRes int colorRes, int maxLine) {
        textMessage.setText(message);
        textMessage.setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        textMessage.setMaxLines(maxLine);
    }

    @Override
    public void onClick(View v) {
        if (listener != null && chatItem != null) {
            listener.onChatItemClick(chatItem);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null && chatItem != null) {
            listener.onChatItemLongClick(chatItem);
        }
        // Returning true consumes the long press, so onClick does not also fire.
        return true;
    }

    public static ChatHolder newInstance(ViewGroup parent, OnChatClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ch_plugin_item_chat, parent, false);
        return new ChatHolder(itemView, listener);
    }
}
