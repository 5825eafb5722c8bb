/*
 * A text view whose text is built from a message's blocks by MessageParserUtils.
 */
package com.dordavel.channel.plugin.android.view.layout.message;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dordavel.channel.plugin.android.model.rest.Block;
import com.dordavel.channel.plugin.android.util.message.MessageParserUtils;

import java.util.List;

/**
 * Shows a message's text, parsed from its blocks.
 */
public class TextMessageView extends AppCompatTextView {
    public TextMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlocks(List<Block> blocks) {
        // Each call replaces the earlier text, and only the plain-text form of the parsed result
        // is shown.
        setText(MessageParserUtils.parseBlocks(blocks).getPlainTextBuilder());
    }
}
