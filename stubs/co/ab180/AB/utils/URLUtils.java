// Stand-in for the tracking SDK maker's utility library co.ab180.AB (not served), written from the SDK's callers.
package co.ab180.AB.utils;

import android.net.Uri;

/**
 * Stand-in for the maker's utility library (not served): URL rewriting.
 */
public class URLUtils {
    public static String addParameter(String url, String key, String value) {
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    public static String forceScheme(String url, String scheme) {
        return Uri.parse(url).buildUpon().scheme(scheme).build().toString();
    }

    /**
     * The URL with the given scheme and host; an empty scheme or host keeps the URL's own.
     */
    public static String createURL(String scheme, String host, String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (scheme != null && !scheme.isEmpty()) {
            builder.scheme(scheme);
        }
        if (host != null && !host.isEmpty()) {
            builder.encodedAuthority(host);
        }
        return builder.build().toString();
    }
}
