package com.dordavel.channel.plugin.android.model.rest;

import android.text.SpannableStringBuilder;

import java.util.List;

/**
 * A part of a message: "text" or "code" with a value, or a group of child blocks.
 */
public class Block {
    private String type;
    private String value;
    private List<Block> blocks;

    /**
     * Transient, so Gson neither reads nor writes these. They are set after parsing and are not
     * part of the server's data.
     */
    private transient SpannableStringBuilder formattedSpanMessage;
    private transient boolean hasOnlyEmoji;

    public String getType() { return type; }
    public String getValue() { return value; }
    public List<Block> getBlocks() { return blocks; }

    public void setFormattedSpanMessage(SpannableStringBuilder formattedSpanMessage) {
        this.formattedSpanMessage = formattedSpanMessage;
    }

    public void setHasOnlyEmoji(boolean hasOnlyEmoji) {
        this.hasOnlyEmoji = hasOnlyEmoji;
    }
}
