/*
 * Starts outside activities for mail, dialing and web links, each built as an intent and sent
 * through start, which IntentUtils.IntentBuilder also uses. The switch in executeLinkAction sends
 * every link type to the same view intent, and a null url does nothing.
 */
package com.dordavel.channel.plugin.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dordavel.channel.plugin.android.enumerate.LinkType;

/**
 * Opens links outside the plugin: mail, phone and web pages.
 */
public class Executor {

    public static void openEmail(Context context, String address) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    public static void openCall(Context context, String number) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void executeLinkAction(Context context, String url, LinkType linkType) {
        if (url == null) return;
        switch (linkType) {
            case URL:
            default:
                start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an activity needs a new task, so the
        // flag is added for application or service contexts.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the intent, the failure is only logged.
            L.e(e.getMessage());
        }
    }
}
