package com.dordavel.channel.plugin.android.model.etc;

import android.text.SpannableStringBuilder;

/**
 * Formatted text built from one or more parsed parts; it is emoji-only when every part was.
 */
public class BlockParseResult {
    private final SpannableStringBuilder plainTextBuilder = new SpannableStringBuilder();
    private boolean onlyEmoji;
    /**
     * Kept so the first appended part sets the emoji flag instead of being ANDed with false.
     */
    private boolean empty = true;

    public BlockParseResult() {
    }

    public BlockParseResult(CharSequence text, boolean onlyEmoji) {
        plainTextBuilder.append(text);
        this.onlyEmoji = onlyEmoji;
        this.empty = false;
    }

    public BlockParseResult append(BlockParseResult result) {
        plainTextBuilder.append(result.plainTextBuilder);
        // Example: empty plus an emoji part gives true; adding a text part afterwards gives false,
        // and it stays false.
        onlyEmoji = (empty || onlyEmoji) && result.onlyEmoji;
        empty = false;
        return this;
    }

    /**
     * Text appended as it is; it is not counted as emoji.
     */
    public BlockParseResult append(String text) {
        plainTextBuilder.append(text);
        onlyEmoji = false;
        empty = false;
        return this;
    }

    public SpannableStringBuilder getPlainTextBuilder() {
        return plainTextBuilder;
    }

    public boolean hasOnlyEmoji() {
        return onlyEmoji;
    }
}
