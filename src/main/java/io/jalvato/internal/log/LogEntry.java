/*
 * Holds one log record: its creation time in milliseconds, level, message and an optional stack
 * trace. It converts to and from JSON under the keys at, level, message and stacktrace.
 */
package io.jalvato.internal.log;

import io.jalvato.internal.JsonConvertible;
import io.jalvato.internal.Param;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

class LogEntry implements JsonConvertible {
    long at;
    String level;
    String message;
    String stackTrace;

    /**
     * If level, message or at is missing or has the wrong type, this returns a placeholder entry
     * with level and message "INVALID" and the current time instead of throwing.
     */
    public static LogEntry fromJson(JSONObject jsonObject) {
        try {
            LogEntry entry = new LogEntry(jsonObject.getString("level"), jsonObject.getString("message"));
            entry.at = jsonObject.getLong("at");
            if (jsonObject.has("stacktrace")) {
                entry.stackTrace = jsonObject.getString("stacktrace");
            }

            return entry;
        } catch (JSONException e) {
            e.printStackTrace();
            return new LogEntry("INVALID", "INVALID");
        }
    }

    public LogEntry(String level, String message) {
        this.at = System.currentTimeMillis();
        this.level = level;
        this.message = message;
    }

    /**
     * Stores the full printed stack trace as text and returns this, so it can be chained after the
     * constructor.
     */
    public LogEntry setErrorInfo(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        this.stackTrace = sw.toString();
        return this;
    }

    public JSONObject toJson() {
        // The stacktrace key appears only when error info was set.
        Param params = new Param()
                .put("at", this.at)
                .put("level", this.level)
                .put("message", this.message)
                .maybePut("stacktrace", this.stackTrace);
        return params.toJson();
    }
}
