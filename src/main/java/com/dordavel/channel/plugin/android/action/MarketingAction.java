/*
 * Reports link clicks on a campaign's message to the server and does not wait for the result.
 */
package com.dordavel.channel.plugin.android.action;

import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.rest.Marketing;

public class MarketingAction {
    /**
     * Reports a click on a link of a campaign's message.
     */
    public static void sendClickEvent(Marketing marketing, String url) {
        // Nothing is sent unless the campaign, its type and its id are all present; the url is
        // passed as given, even null.
        if (marketing == null || marketing.getType() == null || marketing.getId() == null) return;
        // run(null) discards the response and any error.
        Api.sendMarketingClickEvent(marketing.getType(), marketing.getId(), url).cancelBy(ActionType.SHUTDOWN).run(null);
    }
}
