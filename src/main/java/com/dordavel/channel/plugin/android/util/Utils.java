/*
 * Small text helpers: with limit, 100 shows as 99+ while 99 stays 99; HTML is rendered in legacy
 * mode, null treated as empty.
 */
package com.dordavel.channel.plugin.android.util;

import android.text.Html;
import android.text.Spanned;

public class Utils {

    /**
     * With limit, counts above 99 show as "99+".
     */
    public static String getCount(int count, boolean limit) {
        return limit && count > 99 ? "99+" : String.valueOf(count);
    }

    public static Spanned getHtmlFormattedText(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
