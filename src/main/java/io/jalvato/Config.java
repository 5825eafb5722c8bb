/*
 * A lazily made singleton whose in-memory map answers every read. SharedPreferences is read only
 * in bind and written only in save. Getters turn a stored value into the type asked for, or return
 * the given default. Each named setter goes through putAndSave, so its change is written at once,
 * though before bind that write does nothing. Maps go in as JSON text and come back through
 * getObject.
 */
package io.jalvato;

import android.content.Context;
import android.content.SharedPreferences;

import io.jalvato.internal.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The SDK's settings, kept in the "jalvato_config" SharedPreferences so that they survive a
 * restart. put changes the value at once; save writes every value. Values put before JalvaTo.init
 * are held in memory and written when init binds the context.
 */
public class Config {
    private static Config instance;

    /**
     * The map is the only source for reads. A value stays here even when it has not been saved.
     */
    private final Map<String, Object> values = new HashMap<>();
    private Context context;
    private SharedPreferences prefs;

    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    /**
     * Loads the stored values under those already put, and stamps the install time once.
     */
    synchronized void bind(Context context) {
        // Keeping the application context stops the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
        this.prefs = context.getSharedPreferences("jalvato_config", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Example: a sessionID put before bind keeps its new value over the stored one, and
            // the save below overwrites the stored copy.
            if (!values.containsKey(entry.getKey())) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        // Once stored, installTime survives later binds. If package info can't be read, the
        // current clock is used.
        if (!values.containsKey("installTime")) {
            long installTime = System.currentTimeMillis();
            try {
                installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (Exception e) {
                Logger.w("Install time is not available.");
            }
            values.put("installTime", installTime);
        }
        save();
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public void putObject(String key, Object value) {
        // Example: a map {a=1} is kept as the string {"a":1}; any value that is not a map is put
        // unchanged.
        put(key, value instanceof Map ? new JSONObject((Map) value).toString() : value);
    }

    /**
     * A map put through putObject comes back as a HashMap of strings.
     */
    public Object getObject(String key, Object defaultValue) {
        String json = getString(key, null);
        if (json == null) {
            return defaultValue;
        }
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String name = keys.next();
                // getString turns each value into text, so a stored 1 comes back as "1" and a
                // nested object as its JSON text. Text that is not a JSON object returns the
                // default.
                map.put(name, object.getString(name));
            }
            return map;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public synchronized String getString(String key, String defaultValue) {
        Object value = values.get(key);
        // Any stored type is turned into text, e.g. the Long 5 becomes "5".
        return value == null ? defaultValue : String.valueOf(value);
    }

    public synchronized long getLong(String key, long defaultValue) {
        Object value = values.get(key);
        // Only Number values count; a number stored as the string "5" returns the default.
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public synchronized void save() {
        // Before bind there is nowhere to write, so values stay only in memory until the save in
        // bind.
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            // A null value deletes the key, so put(key, null) followed by save removes the stored
            // entry.
            if (value == null) {
                editor.remove(entry.getKey());
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), ((Number) value).longValue());
            } else {
                editor.putString(entry.getKey(), value.toString());
            }
        }
        // apply writes to disk in the background; the map already holds the new values.
        editor.apply();
    }

    private synchronized void putAndSave(String key, Object value) {
        // Both steps run under the same lock, so no other put can land between them.
        put(key, value);
        save();
    }

    public synchronized boolean isFirstTime() {
        // Stays true until setInstalled stores true; a missing or non-Boolean value still counts
        // as the first time.
        return !Boolean.TRUE.equals(values.get("installed"));
    }

    public void setInstalled() {
        putAndSave("installed", true);
    }

    public long getInstallTime() {
        return getLong("installTime", 0);
    }

    public String getSessionId() {
        return getString("sessionID", null);
    }

    public void setSessionID() {
        // Every call makes a new random id and replaces the earlier one.
        putAndSave("sessionID", UUID.randomUUID().toString());
    }

    public long getBackgroundTimestamp() {
        return getLong("backgroundTimestamp", 0);
    }

    public void setBackgroundTimestamp(long timestamp) {
        putAndSave("backgroundTimestamp", timestamp);
    }

    public synchronized Boolean getHashedUserInfo() {
        // Anything but a stored FALSE reads as true, including a missing key or a null set through
        // setHashedUserInfo, which save removes.
        return !Boolean.FALSE.equals(values.get("hashedUserInfo"));
    }

    public void setHashedUserInfo(Boolean isHashed) {
        putAndSave("hashedUserInfo", isHashed);
    }

    public long getLastAppInfoUpdateDate() {
        return getLong("lastAppInfoUpdateDate", 0);
    }

    public void updateLastAppInfoUpdateDate() {
        putAndSave("lastAppInfoUpdateDate", System.currentTimeMillis());
    }

    /**
     * The app's deeplink scheme, https when the app gives none.
     */
    public String getScheme() {
        String scheme = context == null ? null : context.getString(R.string.co_ab180_jalvato_deeplink_scheme);
        return scheme == null || scheme.isEmpty() ? "https" : scheme;
    }

    /**
     * The app's deeplink host; for an http(s) scheme with none given, appId + ".jalvato.io".
     */
    public String getHost() {
        String host = context == null ? null : context.getString(R.string.co_ab180_jalvato_deeplink_host);
        String scheme = getScheme();
        if ((host == null || host.isEmpty()) && (scheme.equals("http") || scheme.equals("https"))) {
            // Example: appId "shop", scheme https and no host configured give "shop.jalvato.io". A
            // custom scheme without a host returns the empty or null host as it is.
            host = JalvaTo.appId + ".jalvato.io";
        }
        return host;
    }
}
