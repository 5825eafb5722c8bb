/*
 * Checks three model classes under Robolectric. An Event's property JSON gains defaults (plugin
 * version, a url taken from the running activity, screen width) without touching the caller's map.
 * A Channel read by Gson formats its weekly ranges and turns its UTC offset into minutes. A
 * PhotoItem survives a round trip through a Parcel. Only the event test needs the SDK initialised
 * and an activity set up.
 */
package com.dordavel.channel.plugin.android.model;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Event;
import com.dordavel.channel.plugin.android.model.source.photopicker.PhotoItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void eventJsonHasDefaults() {
        ChannelIO.initialize(RuntimeEnvironment.getApplication());
        // The expected url default is "Activity", the simple class name of the activity built
        // here, so this step must come before the event is created.
        Robolectric.buildActivity(Activity.class).setup();
        Map<String, Object> property = new HashMap<>();
        property.put("pluginVersion", "1.0");
        property.put("url", null);
        JsonObject json = new Gson().fromJson(new Event("open", property).getPropertyToJson(), JsonObject.class);
        assertEquals("1.0", json.get("pluginVersion").getAsString());
        assertEquals("Activity", json.get("url").getAsString());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, json.get("screenWidth").getAsInt());
        // getPropertyToJson writes its defaults into the JSON only; the map passed in still holds
        // null for url.
        assertEquals(null, property.get("url"));
        // A null property map still yields JSON that carries the default plugin version.
        assertEquals("8.1.1", new Gson().fromJson(new Event("x", null).getPropertyToJson(), JsonObject.class).get("pluginVersion").getAsString());
    }

    @Test
    public void channelWorkingTimeAndOffset() {
        Channel channel = new Gson().fromJson("{\"workingType\":\"custom\",\"timeZone\":\"Asia/Seoul\",\"utcOffset\":\"-03:30\","
            + "\"workingTimeRanges\":[{\"dayOfWeek\":\"mon\",\"from\":540,\"to\":1080},{\"dayOfWeek\":\"tue\",\"from\":600,\"to\":610}]}", Channel.class);
        // Minutes since midnight print as HH:mm: 540 = 9×60 gives 09:00, 1080 gives 18:00, 600
        // gives 10:00 and 610 gives 10:10. Ranges end with newlines, and a blank line comes before
        // the time zone.
        assertEquals("mon 09:00 - 18:00\ntue 10:00 - 10:10\n\nTimezone: Asia/Seoul", channel.getWorkingTimeText());
        // The sign covers both parts: "-03:30" becomes -(3×60 + 30) = -210.
        assertEquals(-210, channel.getUtcOffsetMinutes());
        assertEquals(2, channel.getWorkingTimeRanges().size());
    }

    @Test
    public void photoItemThroughParcel() {
        Parcel parcel = Parcel.obtain();
        new PhotoItem(7, "a.png", Uri.parse("content://media/7"), 1024, 30).writeToParcel(parcel, 0);
        // The parcel must be rewound, or createFromParcel would start reading where writing ended.
        parcel.setDataPosition(0);
        PhotoItem copy = PhotoItem.CREATOR.createFromParcel(parcel);
        assertEquals("a.png content://media/7 1024 30", copy.getName() + " " + copy.getUri() + " " + copy.getSize() + " " + copy.getDuration());
        assertEquals(7, copy.getId());
    }
}
