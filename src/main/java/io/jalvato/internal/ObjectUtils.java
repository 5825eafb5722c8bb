package io.jalvato.internal;

import java.util.Collection;
import java.util.Map;

public class ObjectUtils {
    /**
     * Null, an empty string, collection, map or array, and an empty Param count as empty.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        } else if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        } else if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        } else if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        } else if (value instanceof Object[]) {
            return ((Object[]) value).length == 0;
        } else if (value instanceof Param) {
            return ((Param) value).isEmpty();
        }
        return false;
    }
}
