package com.dordavel.channel.plugin.android.util;

import java.math.BigDecimal;

public class ParseUtils {

    /**
     * A number, or a text of a whole number; anything else gives null.
     */
    public static Long parseLong(Object value) {
        // A Number is truncated, so 3.9 gives 3.
        if (value instanceof Number) return ((Number) value).longValue();
        if (value == null) return null;
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A whole number as Long, a decimal one as Double; null when the text is no number.
     */
    public static Number parseNumber(String value) {
        if (value == null) return null;
        try {
            BigDecimal number = new BigDecimal(value.trim());
            // A scale of 0 or less means no fraction digits. "1e3" has scale -3 and gives 1000.
            // "2.0" has scale 1 and gives a Double. Values outside the long range also fall to
            // Double.
            if (number.scale() <= 0 && number.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) <= 0
                && number.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) >= 0) {
                return number.longValue();
            }
            return number.doubleValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
