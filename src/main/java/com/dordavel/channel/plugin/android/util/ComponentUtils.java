/*
 * Maps a Channel's expected response delay ("instant", "normal" or "delayed") and an online flag
 * to a string-resource key, a localized short description, or a drawable id for the response
 * indicator. Each method returns null, or 0 for the drawable, when a required input is missing or
 * the delay value is unrecognized, so callers must check the result before use.
 */
package com.dordavel.channel.plugin.android.util;

import android.graphics.Color;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Plugin;

public class ComponentUtils {
    private static final String ERD_MINUTES = "ch.navigation.next_operation.minutes_left";
    private static final String ERD_HOURS = "ch.navigation.next_operation.hour_left";
    private static final String ERD_OUT_OF_WORKING = "ch.chat.expect_response_delay.out_of_working";
    private static final String ERD_OUT_OF_WORKING_SHORT = "ch.chat.expect_response_delay.out_of_working.short_description";
    private static final String ERD_DELAYED = "ch.chat.expect_response_delay.delayed";
    private static final String ERD_DELAYED_SHORT = "ch.chat.expect_response_delay.delayed.short_description";
    private static final String ERD_NORMAL = "ch.chat.expect_response_delay.normal";
    private static final String ERD_NORMAL_SHORT = "ch.chat.expect_response_delay.normal.short_description";
    private static final String ERD_INSTANT = "ch.chat.expect_response_delay.instant";
    private static final String ERD_INSTANT_SHORT = "ch.chat.expect_response_delay.instant.short_description";

    /**
     * Minutes per hour: delayedTimes is treated as minutes, so a value of 60 or more switches to
     * the hour text.
     */
    private final static int HOUR = 60;

    /**
     * The offline case takes priority over the delay type, but only after the null checks, so a
     * channel with no delay value yields null even when offline.
     */
    static public String getResponseKey(Channel channel, Boolean isOnline) {
        if(channel == null || channel.getExpectedResponseDelay() == null || isOnline == null) {
            return null;
        }

        if(!isOnline) {
            return ERD_OUT_OF_WORKING;
        }

        switch(channel.getExpectedResponseDelay()) {
            case "instant":
                return ERD_INSTANT;
            case "normal":
                return ERD_NORMAL;
            case "delayed":
                return ERD_DELAYED;
            default:
                return null;
        }
    }

    /**
     * The sign of delayedTimes picks the branch: a positive value gives a countdown, a negative
     * value gives the out-of-working text, and zero falls through to the channel's delay type.
     * Integer division drops partial hours, so 125 becomes 2 in the hour text, while 45 stays 45
     * in the minute text.
     */
    static public String getShortResponseDescription(Channel channel, Integer delayedTimes) {
        if(channel == null || channel.getExpectedResponseDelay() == null || delayedTimes == null) {
            return null;
        }

        if(delayedTimes > 0) {
            return (delayedTimes >= HOUR) ?
                    String.format(ResUtils.getString(ERD_HOURS), delayedTimes / HOUR) :
                    String.format(ResUtils.getString(ERD_MINUTES), delayedTimes);
        }

        if(delayedTimes < 0) {
            return ResUtils.getString(ERD_OUT_OF_WORKING_SHORT);
        }

        switch(channel.getExpectedResponseDelay()) {
            case "instant":
                return ResUtils.getString(ERD_INSTANT_SHORT);
            case "normal":
                return ResUtils.getString(ERD_NORMAL_SHORT);
            case "delayed":
                return ResUtils.getString(ERD_DELAYED_SHORT);
            default:
                return null;
        }
    }

    /**
     * Unlike getResponseKey, an offline channel gets the off-hours icon before the delay value is
     * checked, so this works even when the delay is null. A text color of exactly Color.WHITE
     * selects the _w drawable and any other color selects the _b one; 0 means no icon.
     */
    static public int getResponseSymbol(Plugin plugin, Channel channel, Boolean isOnline) {
        if(plugin == null || channel == null || isOnline == null) {
            return 0;
        }
        int textColor = plugin.getTextColor();
        if(!isOnline) {
            return (textColor == Color.WHITE) ? R.drawable.ch_plugin_offhours_w : R.drawable.ch_plugin_offhours_b;
        }

        if(channel.getExpectedResponseDelay() == null) {
            return 0;
        }

        switch(channel.getExpectedResponseDelay()) {
            case "instant":
                return (textColor == Color.WHITE) ? R.drawable.ch_plugin_fast_w : R.drawable.ch_plugin_fast_b;
            case "normal":
                return (textColor == Color.WHITE) ? R.drawable.ch_plugin_normal_w : R.drawable.ch_plugin_normal_b;
            case "delayed":
                return (textColor == Color.WHITE) ? R.drawable.ch_plugin_delayed_w : R.drawable.ch_plugin_delayed_b;
            default:
                return 0;
        }
    }
}
