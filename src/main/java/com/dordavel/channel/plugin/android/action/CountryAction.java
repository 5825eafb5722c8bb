/*
 * Fetches the country list for the caller's subscriber, bound to SHUTDOWN so shutdown() cancels a
 * request still running.
 */
package com.dordavel.channel.plugin.android.action;

import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.rest.Country;
import com.dordavel.channel.plugin.android.network.RestSubscriber;

import java.util.List;

public class CountryAction {
    public static void fetchCountries(RestSubscriber<List<Country>> subscriber) {
        Api.getCountries().cancelBy(ActionType.SHUTDOWN).run(subscriber);
    }
}
