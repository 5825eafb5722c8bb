package com.dordavel.channel.plugin.android.model.rest;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A working period on one day of the week, in minutes from the day's start (0 to 1440).
 */
public class TimeRange {
    /**
     * Sunday first; isValid accepts only these lowercase names.
     */
    public static final List<String> DAYS = Arrays.asList("sun", "mon", "tue", "wed", "thu", "fri", "sat");

    private String dayOfWeek;
    private Integer from;
    private Integer to;

    public String getDayOfWeek() { return dayOfWeek; }
    /**
     * A missing bound reads as 0.
     */
    public int getFrom() { return from == null ? 0 : from; }
    public int getTo() { return to == null ? 0 : to; }

    public boolean isValid() {
        // Requires a known day and 0 <= from < to <= 1440. A range ending at midnight (1440)
        // passes, but an empty one, where from equals to, does not.
        return DAYS.contains(dayOfWeek) && from != null && to != null && 0 <= from && from < to && to <= 1440;
    }

    /**
     * Example: day mon, from 540, to 1050 gives 540/60 = 9, 540%60 = 0, 1050/60 = 17, 1050%60 =
     * 30, so "mon 09:00 - 17:30".
     */
    public String getMessage() {
        return String.format(Locale.US, "%s %02d:%02d - %02d:%02d",
                dayOfWeek, getFrom() / 60, getFrom() % 60, getTo() / 60, getTo() % 60);
    }
}
