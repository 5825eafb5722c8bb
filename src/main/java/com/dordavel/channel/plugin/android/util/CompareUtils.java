/*
 * Compares two values that may be null, placing null before any value and otherwise using
 * compareTo.
 */
package com.dordavel.channel.plugin.android.util;

public class CompareUtils {

    /**
     * Null sorts first.
     */
    public static <T extends Comparable<T>> int compare(T a, T b) {
        if (a == null) return b == null ? 0 : -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }
}
