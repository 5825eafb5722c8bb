package io.jalvato.internal;

import java.util.Map;

public class ObjectUtils {
    /**
     * Null, an empty string or map, and an empty Param count as empty.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        } else if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        } else if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        } else if (value instanceof Param) {
            return ((Param) value).isEmpty();
        }
        // Anything else counts as non-empty, including 0, false, lists and arrays.
        return false;
    }
}
