/*
 * Contract for objects that can render themselves as a JSON object, as Param expects.
 */
package io.jalvato.internal;

import org.json.JSONObject;

public interface JsonConvertible {
    JSONObject toJson();
}
