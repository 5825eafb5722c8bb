/*
 * Classifies link texts: the mailto and tel prefixes are checked case-sensitively, and a YouTube
 * video id is pulled out by pattern.
 */
package com.dordavel.channel.plugin.android.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UriUtils {

    /**
     * Matches watch links with v among the query parameters, embed and shorts paths, and the
     * youtu.be host, each followed by exactly eleven id characters captured as group 1.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile(
        "(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|shorts/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    public static boolean isMailToUri(String url) {
        return url != null && url.startsWith("mailto:");
    }

    public static boolean isTelUri(String url) {
        return url != null && url.startsWith("tel:");
    }

    /**
     * The video id of a YouTube link; null for any other link.
     */
    public static String getYouTubeVideoId(String url) {
        if (url == null) return null;
        Matcher matcher = YOUTUBE_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }
}
