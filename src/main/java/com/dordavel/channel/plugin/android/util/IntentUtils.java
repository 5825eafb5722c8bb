package com.dordavel.channel.plugin.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds an intent and starts it from a context.
 */
public class IntentUtils {

    /**
     * Opens the uri in the app that handles it.
     */
    public static IntentBuilder setApp(Context context, String uri) {
        // The intent is only built here. Nothing starts until startActivity.
        return new IntentBuilder(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public static class IntentBuilder {
        private final Context context;
        private final Intent intent;

        IntentBuilder(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        /**
         * Goes through Executor.start, so it gets the same new-task flag and missing-app handling.
         */
        public void startActivity() {
            Executor.start(context, intent);
        }
    }
}
