/*
 * Checks ChannelUtils' working-time math. Each case combines a channel's working type, UTC offset
 * and weekly ranges with one fixed instant. Minutes left are 0 while working and -1 when the
 * channel never works or is null.
 */
package com.dordavel.channel.plugin.android.util;

import static org.junit.Assert.assertEquals;

import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.google.gson.Gson;

import org.junit.Test;

public class ChannelUtilsTest {
    /** Saturday 2024-01-06 23:00 UTC. */
    private static final long SATURDAY_23 = 1704582000000L;

    /**
     * Single quotes stand in for double quotes, so values can't hold an apostrophe.
     */
    private static Channel channel(String json) {
        return new Gson().fromJson(json.replace('\'', '"'), Channel.class);
    }

    @Test
    public void minutesLeftWrapsTheWeekAndHonoursTypes() {
        // Ranges are Sunday 01:00–02:00 and Saturday 20:00–22:00 local. At 22:00 (1320) the
        // Saturday range has ended, so its end is exclusive. The next start is Sunday 01:00, 3 h =
        // 180 min away. The 'xyz' range spans the whole day and would make that 0, so unknown day
        // names are skipped.
        Channel sunday = channel("{'workingType':'custom','utcOffset':'-02:00','workingTimeRanges':["
            + "{'dayOfWeek':'sun','from':60,'to':120},{'dayOfWeek':'sat','from':1200,'to':1320},{'dayOfWeek':'xyz','from':0,'to':1440}]}");
        // 21:00 Saturday at -02:00: the Saturday range runs.
        assertEquals(0, ChannelUtils.getMinutesLeftToWork(sunday, SATURDAY_23));
        // 22:00 Saturday: next is Sunday 01:00, across the week's end.
        assertEquals(180, ChannelUtils.getMinutesLeftToWork(sunday, SATURDAY_23 + 3600_000L));
        // A "never" channel is not working even with a range covering the instant.
        assertEquals(-1, ChannelUtils.getMinutesLeftToWork(channel("{'workingType':'never','workingTimeRanges':[{'dayOfWeek':'sat','from':0,'to':1440}]}"), SATURDAY_23));
        assertEquals(0, ChannelUtils.getMinutesLeftToWork(channel("{'workingType':'always'}"), SATURDAY_23));
        assertEquals(-1, ChannelUtils.getMinutesLeftToWork(null, SATURDAY_23));
        // A custom channel with no ranges is never working.
        assertEquals(false, ChannelUtils.isWorking(channel("{'workingType':'custom','workingTimeRanges':[]}"), SATURDAY_23));
    }
}
