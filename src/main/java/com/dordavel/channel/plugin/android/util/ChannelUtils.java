package com.dordavel.channel.plugin.android.util;

import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.TimeRange;

import java.util.List;

/**
 * The channel's working hours. "always" works at any time, "never" at none, and "custom" in its
 * time ranges, read in the channel's UTC offset.
 */
public class ChannelUtils {

    private static final int DAY = 24 * 60;
    private static final int WEEK = 7 * DAY;

    public static boolean isWorking(Channel channel, Long now) {
        return getMinutesLeftToWork(channel, now) == 0;
    }

    /**
     * 0 while working, the minutes until work starts again, or -1 when it never does (no channel,
     * "never", or no valid range).
     */
    public static int getMinutesLeftToWork(Channel channel, Long now) {
        if (channel == null) return -1;
        if ("always".equals(channel.getWorkingType())) return 0;
        List<TimeRange> ranges = channel.getWorkingTimeRanges();
        // "always" is checked before the ranges, so it works even when the channel has none.
        if (!"custom".equals(channel.getWorkingType()) || ranges == null || now == null) return -1;

        int minuteOfWeek = getMinuteOfWeek(now, channel.getUtcOffsetMinutes());
        int left = -1;
        for (TimeRange range : ranges) {
            if (!range.isValid()) continue;
            int start = TimeRange.DAYS.indexOf(range.getDayOfWeek()) * DAY + range.getFrom();
            int end = start + range.getTo() - range.getFrom();
            if (start <= minuteOfWeek && minuteOfWeek < end) return 0;
            // Wrap-around wait until this range starts, always in [0, WEEK). For example, start 60
            // and minuteOfWeek 10020 give -9960, plus 10080, which is 120.
            int wait = ((start - minuteOfWeek) % WEEK + WEEK) % WEEK;
            // Keeps the smallest wait. It stays -1 only when every range is invalid.
            if (left < 0 || wait < left) left = wait;
        }
        return left;
    }

    /**
     * Minutes since Sunday 00:00 at the given offset; the epoch began on a Thursday.
     */
    private static int getMinuteOfWeek(long now, long utcOffsetMinutes) {
        // floorDiv and floorMod keep times before the epoch inside [0, WEEK).
        long minutes = Math.floorDiv(now, 60_000L) + utcOffsetMinutes + 4 * DAY;
        return (int) Math.floorMod(minutes, (long) WEEK);
    }
}
