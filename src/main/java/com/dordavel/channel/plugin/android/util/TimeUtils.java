package com.dordavel.channel.plugin.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times in milliseconds since the epoch, shown in the device's time zone.
 */
public class TimeUtils {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * For a list row: the time of day when it is today, the month and day within this year, else
     * the full date. Null gives an empty text.
     */
    public static String get(Long timestamp) {
        if (timestamp == null) return "";
        // Both calendars use the device's default time zone.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        String pattern;
        // The year is compared first, because the same day of the year also matches in other
        // years.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy.MM.dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM.dd";
        } else {
            pattern = "HH:mm";
        }
        return format(pattern, timestamp);
    }

    public static String getTime(Long timestamp) {
        return timestamp == null ? "" : format("HH:mm", timestamp);
    }

    public static String formatDatetime(Long timestamp) {
        return timestamp == null ? "" : format("yyyy.MM.dd HH:mm", timestamp);
    }

    private static String format(String pattern, long timestamp) {
        // SimpleDateFormat isn't thread-safe, so each call makes its own.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }
}
