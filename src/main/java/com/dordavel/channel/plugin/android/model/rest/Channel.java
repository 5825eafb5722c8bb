/*
 * Models a channel's profile and opening-hours settings, with getters that smooth over missing
 * data: name falls back to an empty string, and the white-label flag falls back to false. Working
 * hours count only when workingType is "custom" and at least one TimeRange reports itself valid.
 * getWorkingTimeRanges is gated by hasValidWorkingTime. getWorkingTimeText is not gated. The UTC
 * offset string is parsed into signed minutes, with 0 when it is absent or cannot be parsed.
 */
package com.dordavel.channel.plugin.android.model.rest;

import android.text.TextUtils;

import com.dordavel.channel.plugin.android.model.entity.Entity;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.annimon.stream.Stream;

import java.util.List;

public class Channel implements Entity, ProfileEntity {

    public static final String CLASSNAME = "channel";

    private String id;
    private String name;
    private String domain;
    private String description;
    private String awayOption;
    private String avatarUrl;
    private String workingType;
    private List<TimeRange> workingTimeRanges;
    private String timeZone;
    private String utcOffset;
    private String homepageUrl;
    private String phoneNumber;
    private String expectedResponseDelay;
    public static final String EXPECTED_RESPONSE_DELAY_INSTANT = "instant";
    public static final String EXPECTED_RESPONSE_DELAY_NORMAL = "normal";
    public static final String EXPECTED_RESPONSE_DELAY_DELAYED = "delayed";

    public static final String PLAN_PRO = "pro";
    private Boolean whiteLabelFeature;

    private String defaultPluginId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getDomain() {
        return domain;
    }

    public String getDescription() {
        return description;
    }

    public String getAwayOption() {
        return awayOption;
    }

    public String getWorkingType() {
        return workingType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Joins each range's message with newlines, adds a blank line, then "Timezone: " and the zone.
     * This runs whenever the range list is non-null, whatever workingType is, and yields "" only
     * when the list is null.
     */
    public String getWorkingTimeText() {
        String workingTimeText = "";

        if (workingTimeRanges != null) {
            workingTimeText = String.format("%s\n\nTimezone: %s",
                    TextUtils.join(
                            "\n",
                            Stream.ofNullable(workingTimeRanges)
                                    .map(TimeRange::getMessage)
                                    .toList()),
                    timeZone
            );
        }

        return workingTimeText;
    }

    /** @return : null if {@link #hasValidWorkingTime()} return false. **/
    public List<TimeRange> getWorkingTimeRanges() {
        // Callers get either the full list, including invalid ranges, or null. They never get a
        // filtered list.
        return "custom".equals(workingType) && hasValidWorkingTime()
                ? workingTimeRanges
                : null;
    }

    /**
     * Both early returns must fail first. A "custom" type with a non-null list still returns false
     * if no range passes isValid, including an empty list.
     */
    public boolean hasValidWorkingTime() {
        if (!"custom".equals(workingType)) {
            return false;
        }
        if (workingTimeRanges == null) {
            return false;
        }

        return Stream.ofNullable(workingTimeRanges)
                .filter(TimeRange::isValid)
                .count() > 0;
    }

    /**
     * Expects "H:MM" with an optional sign on the hour. A missing colon or a non-numeric part
     * throws inside the try, and the method falls through to 0.
     */
    public long getUtcOffsetMinutes() {
        if (utcOffset != null) {
            try {
                String[] offset = utcOffset.split(":");
                String hour = offset[0]; // hour
                String minutes = offset[1]; // minutes
                long signHour = Long.valueOf(hour);
                // signHour is reused as the sign alone, +1 or -1, so the hour magnitude can be
                // combined with the minutes before the sign is applied.
                signHour = signHour < 0 ? -1 : 1;
                // Example "-05:30": hour -5 and sign -1 give (-5*-1*60 + 30) * -1 = -330. Example
                // "+09:00": (9*1*60 + 0) * 1 = 540.
                return (Long.valueOf(hour) * signHour * 60 + Long.valueOf(minutes)) * signHour;
            } catch (Exception e) {
                //ignore
            }
        }
        return 0;
    }

    public String getHomepageUrl() {
        return homepageUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getExpectedResponseDelay() {
        return expectedResponseDelay;
    }

    public String getDefaultPluginId() {
        return defaultPluginId;
    }

    public boolean isWhiteLabelFeature() {
        return whiteLabelFeature == null ? false : whiteLabelFeature;
    }
}
