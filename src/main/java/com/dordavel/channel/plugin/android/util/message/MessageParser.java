/*
 * Parses in two passes: variables are substituted into the raw text first, then tags are found
 * left to right while the text between them is decoded and appended. Open tags wait on a stack
 * with their start offset in the output, and a matching close sets a span from there to the
 * current end. Null options skip substitution. The result pairs the styled text with whether it
 * holds emoji alone.
 */
package com.dordavel.channel.plugin.android.util.message;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.dordavel.channel.plugin.android.action.MarketingAction;
import com.dordavel.channel.plugin.android.model.etc.BlockParseResult;
import com.dordavel.channel.plugin.android.model.rest.Marketing;
import com.dordavel.channel.plugin.android.model.rest.User;
import com.dordavel.channel.plugin.android.store.UserStore;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a message's marked-up text into formatted text: <b> bold, <i> italic,
 * <link type="url|email|phone" value="..."> links, the entities &lt; &gt; &amp; &quot; &apos;, and,
 * when the options allow, ${key} or ${key|fallback} from the user's name and profile. Unknown tags
 * stay as text.
 */
public class MessageParser {

    /**
     * Group 1 is the slash of a closing tag, group 2 the name, group 3 the raw attributes, which
     * must use double quotes.
     */
    private static final Pattern TAG = Pattern.compile("<(/?)(b|i|link)((?:\\s+\\w+=\"[^\"]*\")*)\\s*>");
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    /**
     * A key cannot contain } or |; anything after the first | is the fallback.
     */
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}|]+)(?:\\|([^}]*))?\\}");
    private static final Map<String, String> ENTITIES = new HashMap<>();

    static {
        ENTITIES.put("&lt;", "<");
        ENTITIES.put("&gt;", ">");
        ENTITIES.put("&amp;", "&");
        ENTITIES.put("&quot;", "\"");
        ENTITIES.put("&apos;", "'");
    }

    private final MessageParseOptions options;
    private final Marketing marketing;

    public MessageParser(MessageParseOptions options) {
        this(options, null);
    }

    public MessageParser(MessageParseOptions options, Marketing marketing) {
        this.options = options;
        this.marketing = marketing;
    }

    public BlockParseResult parse(String message) {
        if (options != null && options.isEnableVariable()) {
            message = replaceVariables(message);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Deque<Object[]> openTags = new ArrayDeque<>();
        Matcher matcher = TAG.matcher(message);
        int position = 0;
        while (matcher.find()) {
            appendText(builder, message.substring(position, matcher.start()));
            position = matcher.end();
            String name = matcher.group(2);
            // An opening tag writes nothing; its recorded start is the builder's length, measured
            // in already decoded text.
            if (matcher.group(1).isEmpty()) {
                openTags.push(new Object[] { name, builder.length(), matcher.group(3) });
            } else if (!openTags.isEmpty() && name.equals(openTags.peek()[0])) {
                Object[] open = openTags.pop();
                Object span = createSpan(name, (String) open[2]);
                // A link without a value attribute gets no span, but its text still shows.
                if (span != null) {
                    builder.setSpan(span, (int) open[1], builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                builder.append(matcher.group());
            }
        }
        appendText(builder, message.substring(position));
        // Emoji detection runs on the plain decoded text, after tags are removed.
        return new BlockParseResult(builder, isOnlyEmoji(builder.toString()));
    }

    private Object createSpan(String name, String attributes) {
        switch (name) {
            case "b":
                return new StyleSpan(Typeface.BOLD);
            case "i":
                return new StyleSpan(Typeface.ITALIC);
            default:
                Map<String, String> values = new HashMap<>();
                Matcher matcher = ATTRIBUTE.matcher(attributes);
                while (matcher.find()) values.put(matcher.group(1), decode(matcher.group(2)));
                String value = values.get("value");
                if (value == null) return null;
                String type = values.get("type");
                // Type email adds mailto:, phone adds tel:, and any other or missing type keeps
                // the value as given.
                if ("email".equals(type)) value = "mailto:" + value;
                else if ("phone".equals(type)) value = "tel:" + value;
                return new LinkSpan(value, marketing);
        }
    }

    private static void appendText(SpannableStringBuilder builder, String text) {
        builder.append(decode(text));
    }

    private static String decode(String text) {
        for (Map.Entry<String, String> entity : ENTITIES.entrySet()) {
            // &amp; is held back and replaced last, so &amp;lt; yields the text &lt; rather than
            // <, whatever order the map iterates in.
            if (!entity.getKey().equals("&amp;")) text = text.replace(entity.getKey(), entity.getValue());
        }
        return text.replace("&amp;", "&");
    }

    private static String replaceVariables(String message) {
        User user = UserStore.get().user.get();
        StringBuffer buffer = new StringBuffer();
        Matcher matcher = VARIABLE.matcher(message);
        while (matcher.find()) {
            String key = matcher.group(1).trim();
            Object value = null;
            if (user != null) {
                if ("name".equals(key)) value = user.getName();
                else if (user.getProfile() != null) value = user.getProfile().get(key);
            }
            // Without a user or value the fallback is used untrimmed, else nothing: ${ name |
            // guest} with no user gives " guest".
            String text = value != null ? value.toString() : (matcher.group(2) != null ? matcher.group(2) : "");
            // quoteReplacement keeps $ and \ in values literal rather than read as group
            // references.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(text));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * True for a text of emoji alone (with their joiners, selectors and spaces).
     */
    static boolean isOnlyEmoji(String text) {
        // Blank text, empty included, does not count as emoji.
        if (text.trim().isEmpty()) return false;
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            // Each code point must be whitespace, one of the three listed points, in the listed
            // range, or an other-symbol character from 0x2000 up; a single letter such as A fails
            // the whole text.
            boolean emoji = Character.isWhitespace(codePoint)
                || codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0x20E3
                || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF)
                || (codePoint >= 0x2000 && Character.getType(codePoint) == Character.OTHER_SYMBOL);
            if (!emoji) return false;
            i += Character.charCount(codePoint);
        }
        return true;
    }

    /**
     * A link that also reports the click for the message's campaign.
     */
    static class LinkSpan extends URLSpan {
        private final Marketing marketing;

        LinkSpan(String url, Marketing marketing) {
            super(url);
            this.marketing = marketing;
        }

        @Override
        public void onClick(View widget) {
            // The click is reported before the default handling opens the url; with no campaign
            // the link only opens.
            if (marketing != null) MarketingAction.sendClickEvent(marketing, getURL());
            super.onClick(widget);
        }
    }
}
