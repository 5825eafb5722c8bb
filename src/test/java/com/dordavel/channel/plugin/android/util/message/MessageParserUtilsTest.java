/*
 * Checks MessageParserUtils. parseText turns a small markup into spans over decoded text.
 * parseBlocks flattens nested blocks into plain text and reports whether the content is emoji
 * only.
 */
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageParserUtilsTest {

    @Test
    public void parseTextFormats() {
        SpannableStringBuilder text = MessageParserUtils.parseText(
            "<b>Hi</b> &lt;3 <link type=\"url\" value=\"https://example.com/a?b=1&amp;c=2\">site</link> ${name} <x>");
        // Tags become spans and &lt; becomes "<". A ${name} placeholder and the unknown <x> tag
        // stay literal.
        assertEquals("Hi <3 site ${name} <x>", text.toString());
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(0, text.getSpanStart(bold));
        // The bold span covers only "Hi", offsets 0 to 2.
        assertEquals(2, text.getSpanEnd(bold));
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        // Entities inside the link value are decoded too, so &amp; becomes &.
        assertEquals("https://example.com/a?b=1&c=2", link.getURL());
        assertEquals("site", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // A null input gives empty text, not an exception.
        assertEquals("", MessageParserUtils.parseText(null).toString());
    }

    private static List<Block> blocks(String json) {
        // Single quotes are swapped for double quotes before Gson reads the list.
        return new Gson().fromJson(json.replace('\'', '"'), new TypeToken<List<Block>>() { }.getType());
    }

    @Test
    public void parseBlocksTextCodeNestedAndEmoji() {
        BlockParseResult result = MessageParserUtils.parseBlocks(blocks("[{'type':'text','value':'top '},"
            + "{'type':'bullets','blocks':[{'type':'text','value':'<i>deep</i>'}]},{'type':'code','value':'x<1'}]"));
        // The code block's raw "x<1" comes out before the nested bullet text, even though the
        // bullets block is listed first; the <i> tags are removed.
        assertEquals("top x<1deep", result.getPlainTextBuilder().toString());
        assertFalse(result.hasOnlyEmoji());

        // Emoji only holds across a space and a skin-tone modifier.
        assertTrue(MessageParserUtils.parseBlocks(blocks("[{'type':'text','value':'\uD83D\uDE00 \uD83D\uDC4D\uD83C\uDFFD'}]")).hasOnlyEmoji());
        // The check spans every block, so one text block spoils it.
        assertFalse(MessageParserUtils.parseBlocks(blocks("[{'type':'text','value':'\uD83D\uDE00'},{'type':'text','value':'ok'}]")).hasOnlyEmoji());
    }
}
