/*
 * Builds a map of string keys to values with chainable put calls and turns it into a JSONObject.
 * The overloads convert a JsonConvertible or a list of them to JSON before storing it. The
 * maybePut variants skip the key when the value is null or turns out empty, which leaves any
 * earlier value for that key in place. toJson and toString build a new JSONObject from the map on
 * each call.
 */
package io.jalvato.internal;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Param implements JsonConvertible {
    private HashMap<String, Object> paramMap;

    public Param() {
        this.paramMap = new HashMap<String, Object>();
    }

    public Param put(String key, Object value) {
        this.paramMap.put(key, value);
        return this;
    }

    /**
     * Java picks the overload at compile time, so a JsonConvertible held in an Object variable
     * goes to put(String, Object) and is stored unconverted.
     */
    public Param put(String key, JsonConvertible value) {
        if (value == null) {
            this.put(key, (Object) null);
        } else {
            this.put(key, value.toJson());
        }

        return this;
    }

    public Param put(String key, List<? extends JsonConvertible> array) {
        if (array == null) {
            this.put(key, (Object) null);
        } else {
            JSONArray jsonArray = new JSONArray();
            for (JsonConvertible item : array) {
                jsonArray.put(item.toJson());
            }
            this.put(key, jsonArray);
        }

        return this;
    }

    /**
     * The key is skipped whenever ObjectUtils.isEmpty reports the value as empty.
     */
    public Param maybePut(String key, Object value) {
        if (ObjectUtils.isEmpty(value)) {
            return this;
        }
        this.put(key, value);

        return this;
    }

    public Param maybePut(String key, JsonConvertible value) {
        if (value == null) {
            return this;
        }

        JSONObject jsonValue = value.toJson();
        if (jsonValue == null || jsonValue.length() == 0) {
            return this;
        } else {
            // This call resolves to put(String, JsonConvertible), which calls toJson a second time
            // and stores that second result.
            this.put(key, value);
        }

        return this;
    }

    public Param maybePut(String key, List<? extends JsonConvertible> array) {
        if (array == null) {
            return this;
        }
        // Items whose JSON is null or has no keys are dropped. If none remain the key is left
        // untouched, so a list of two empty items adds nothing.
        JSONArray jsonArray = new JSONArray();
        for (JsonConvertible item : array) {
            JSONObject jsonItem = item.toJson();
            if (jsonItem != null && jsonItem.length() != 0) {
                jsonArray.put(jsonItem);
            }
        }
        if (jsonArray.length() == 0) {
            return this;
        } else {
            this.put(key, jsonArray);
        }

        return this;
    }

    public Object get(String key) {
        return this.paramMap.get(key);
    }

    public boolean isEmpty() {
        return paramMap.isEmpty();
    }

    public JSONObject toJson() {
        // Each call builds a new object from the current map, so later puts show up in later
        // results.
        return new JSONObject(this.paramMap);
    }

    public String toString() {
        return this.toJson().toString();
    }
}
