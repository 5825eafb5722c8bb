package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.util.ChannelUtils;

public class ChannelSelector {

    /**
     * The user may act (write, press a chat's buttons) when not already typing and the channel is
     * working, or stays open for writing away from working hours (any away option but "disabled").
     */
    public static Boolean shouldAcceptAction(Channel channel, Long now, Boolean typing) {
        // A null typing flag counts as not typing; only an explicit true blocks.
        if (channel == null || Boolean.TRUE.equals(typing)) return false;
        // A null away option is not "disabled", so it also accepts.
        return ChannelUtils.isWorking(channel, now) || !"disabled".equals(channel.getAwayOption());
    }
}
