/*
 * Turns message blocks or raw strings into formatted SpannableStringBuilder text through
 * MessageParser. parseBlocks walks the block tree with a queue, stores each block's formatted text
 * on the block itself and gathers all the text into one BlockParseResult; parseText parses a
 * single string. The short overloads of both methods use a default option set with variables
 * disabled.
 */
package com.dordavel.channel.plugin.android.util.message;

import android.text.SpannableStringBuilder;

import com.dordavel.channel.plugin.android.model.etc.BlockParseResult;
import com.dordavel.channel.plugin.android.model.rest.Block;
import com.dordavel.channel.plugin.android.model.rest.Marketing;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MessageParserUtils {

    static public BlockParseResult parseBlocks(List<Block> blocks) {
        return parseBlocks(blocks, getDefaultParseOption());
    }

    static public BlockParseResult parseBlocks(List<Block> blocks, MessageParseOptions parseOptions) {
        return parseBlocks(blocks, parseOptions, null);
    }

    // Blocks without a value are expanded into their child blocks
    static public BlockParseResult parseBlocks(List<Block> blocks, MessageParseOptions parseOptions, Marketing marketing) {
        // When blocks is null, this empty result is returned as it is.
        BlockParseResult totalResultBuilder = new BlockParseResult();
        if (blocks == null) {
            return totalResultBuilder;
        }

        // Counted on the top-level list only, so the emoji-only flag can be true only when there
        // is exactly one top-level block.
        boolean isBlockSingle = (blocks.size() == 1);
        BlockParseResult parseResult;
        // The blocks are copied into a queue so that nested blocks added later run after every
        // remaining sibling, breadth-first; polling the queue leaves the caller's list unchanged.
        Queue<Block> blockQueue = new LinkedList<>(blocks);

        while(blockQueue.size() != 0) {
            Block block = blockQueue.poll();
            String blockType = block.getType();

            // An exception while handling one block skips that block, and the loop continues with
            // the next one.
            try {
                // Only blocks with a type and a non-empty value are rendered; types other than
                // text and code add nothing, and their children are not visited.
                if (blockType != null && block.getValue() != null && !block.getValue().isEmpty()) {
                    switch (blockType) {
                        case "text":
                            parseResult = parseTextBlock(parseOptions, marketing, block);
                            if (parseResult != null) {
                                block.setFormattedSpanMessage(parseResult.getPlainTextBuilder());
                                block.setHasOnlyEmoji(parseResult.hasOnlyEmoji() && isBlockSingle);
                                totalResultBuilder.append(parseResult);
                            } else {
                                // parseTextBlock returned null after an exception, so the raw
                                // value is used without formatting.
                                block.setFormattedSpanMessage(new SpannableStringBuilder(block.getValue()));
                                block.setHasOnlyEmoji(false);
                                totalResultBuilder.append(block.getValue());
                            }
                            break;
                        case "code":
                            block.setFormattedSpanMessage(new SpannableStringBuilder(block.getValue()));
                            totalResultBuilder.append(block.getValue());
                            break;
                    }
                } else if (block.getBlocks() != null && !block.getBlocks().isEmpty()){
                    blockQueue.addAll(block.getBlocks());
                }
            } catch (Exception ignore) {}
        }

        return totalResultBuilder;
    }

    static public SpannableStringBuilder parseText(String message) {
        return parseText(message, getDefaultParseOption());
    }

    static public SpannableStringBuilder parseText(String message, MessageParseOptions parseOptions) {
        if(message == null) {
            return new SpannableStringBuilder();
        }

        MessageParser parser = new MessageParser(parseOptions);
        BlockParseResult result = parser.parse(message);
        return result.getPlainTextBuilder();
    }

    private static MessageParseOptions getDefaultParseOption() {
        return MessageParseOptions.MessageParseOptionsBuilder.create()
                .withEnableVariable(false)
                .build();
    }

    /**
     * Any exception during parsing becomes null here, which parseBlocks treats as the signal to
     * fall back to the raw text.
     */
    private static BlockParseResult parseTextBlock(MessageParseOptions parseOptions, Marketing marketing, Block block) {
        try {
            MessageParser parser = new MessageParser(parseOptions, marketing);
            return parser.parse(block.getValue());
        } catch (Exception e) {
            return null;
        }
    }
}
