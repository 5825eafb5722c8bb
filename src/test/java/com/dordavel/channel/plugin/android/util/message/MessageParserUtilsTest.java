package com.dordavel.channel.plugin.android.util.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import com.dordavel.channel.plugin.android.model.etc.BlockParseResult;
import com.dordavel.channel.plugin.android.model.rest.Block;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MessageParserUtilsTest {

    @Test
    public void parseTextFormats() {
        SpannableStringBuilder text = MessageParserUtils.parseText(
            "<b>Hi</b> &lt;3 <link type=\"url\" value=\"https://example.com/a?b=1&amp;c=2\">site</link> ${name} <x>");
        assertEquals("Hi <3 site ${name} <x>", text.toString());
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(0, text.getSpanStart(bold));
        assertEquals(2, text.getSpanEnd(bold));
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        assertEquals("https://example.com/a?b=1&c=2", link.getURL());
        assertEquals("site", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        assertEquals("", MessageParserUtils.parseText(null).toString());
    }

    @Test
    public void parseBlocksTextCodeNestedAndEmoji() {
        Block code = new Block("code", "x<1", null);
        Block nested = new Block("bullets", null, Arrays.asList(new Block("text", "<i>deep</i>", null)));
        Block text = new Block("text", "top ", null);
        BlockParseResult result = MessageParserUtils.parseBlocks(Arrays.asList(text, nested, code));
        assertEquals("top x<1deep", result.getPlainTextBuilder().toString());
        assertEquals("x<1", code.getFormattedSpanMessage().toString());
        assertFalse(result.hasOnlyEmoji());

        Block emoji = new Block("text", "\uD83D\uDE00 \uD83D\uDC4D\uD83C\uDFFD", null);
        assertTrue(MessageParserUtils.parseBlocks(Collections.singletonList(emoji)).hasOnlyEmoji());
        assertTrue(emoji.hasOnlyEmoji());
        Block emojiOfTwo = new Block("text", "\uD83D\uDE00", null);
        MessageParserUtils.parseBlocks(Arrays.asList(emojiOfTwo, new Block("text", "ok", null)));
        assertFalse(emojiOfTwo.hasOnlyEmoji());
    }
}
