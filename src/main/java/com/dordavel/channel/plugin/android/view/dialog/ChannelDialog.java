/*
 * A BaseDialog whose content is a dark grey text view set up in the constructor; setDescription
 * fills that view, and buttons come from the base's chain.
 */
package com.dordavel.channel.plugin.android.view.dialog;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.dordavel.channel.plugin.android.R;

/**
 * A dialog that asks with a line of text.
 */
public class ChannelDialog extends BaseDialog<ChannelDialog> {
    private AppCompatTextView textDescription;

    public ChannelDialog(Context context) {
        super(context);
        textDescription = new AppCompatTextView(context);
        textDescription.setTextColor(ContextCompat.getColor(context, R.color.ch_grey900));
        setContent(textDescription);
    }

    public ChannelDialog setDescription(String description) {
        textDescription.setText(description);
        return this;
    }
}
