/*
 * Builds an analytics-style event from a name and a property map. The map is copied so the
 * caller's map stays untouched, then filled with defaults: the plugin version, the top activity's
 * simple class name as "url", and the screen size. getPropertyToJson serializes the resulting map
 * with Gson.
 */
package com.dordavel.channel.plugin.android.model.rest;

import android.app.Activity;
import android.content.Context;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.dordavel.channel.plugin.android.util.draw.Display;
import com.annimon.stream.Optional;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class Event {

    private String name;
    private Map<String, Object> property;

    public Event(String name, Map<String, Object> property) {
        this.name = name;
        // A null map becomes an empty HashMap. Otherwise the entries are copied into a new
        // HashMap, so the puts below never write into the caller's map.
        this.property = Optional.ofNullable(property)
                .map(HashMap::new)
                .orElse(new HashMap<>());

        initProperty();
    }

    private void initProperty() {
        if (property == null) {
            property = new HashMap<>();
        }

        // A key that is present with a null value is treated as missing and overwritten.
        if (!property.containsKey("pluginVersion") || property.get("pluginVersion") == null) {
            property.put("pluginVersion", "8.1.1");
        }

        if (!property.containsKey("url") || property.get("url") == null) {
            // The url default is skipped when no top activity is held, so the key may be absent.
            Activity activity = GlobalStore.get().topActivity.get();
            if (activity != null) {
                property.put("url", activity.getClass().getSimpleName());
            }
        }

        Context context = ChannelIO.getAppContext();
        if (context != null) {
            // The screen sizes overwrite any caller values, unlike pluginVersion and url, but only
            // while an app context is available.
            property.put("screenWidth", Display.getWidth(context));
            property.put("screenHeight", Display.getHeight(context));
        }
    }

    public String getName() {
        return name;
    }

    public String getPropertyToJson() {
        return new Gson().toJson(property);
    }
}
