/*
 * Styles itself entirely in code: the new-chat string, white centered text on the start button
 * background, and horizontal padding.
 */
package com.dordavel.channel.plugin.android.view.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dordavel.channel.plugin.android.R;

/**
 * The chat list's button that starts a new chat.
 */
public class ChatStartButton extends AppCompatTextView {

    public ChatStartButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.ch_screens_new_chat);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.ch_screens_start_button);
        // 24 density-independent pixels in pixels; at density 2 that is 48 on each side, none
        // above or below.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setClickable(true);
    }
}
