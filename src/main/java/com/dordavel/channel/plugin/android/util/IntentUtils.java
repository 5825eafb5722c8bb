package com.dordavel.channel.plugin.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dordavel.channel.plugin.android.enumerate.Transition;

/**
 * Builds an intent and starts it from a context.
 */
public class IntentUtils {

    /**
     * Opens the uri in the app that handles it.
     */
    public static IntentBuilder setApp(Context context, String uri) {
        return new IntentBuilder(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * Opens an activity of this app.
     */
    public static IntentBuilder setNextActivity(Context context, Class<? extends Activity> activityClass) {
        return new IntentBuilder(context, new Intent(context, activityClass));
    }

    public static class IntentBuilder {
        private final Context context;
        private final Intent intent;
        private Transition transition = Transition.SLIDE_FROM_RIGHT;

        IntentBuilder(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        public IntentBuilder putExtra(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        public IntentBuilder setTransition(Transition transition) {
            this.transition = transition;
            return this;
        }

        public void startActivity() {
            Executor.start(context, intent);
            applyTransition();
        }

        public void startActivityForResult(int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
                applyTransition();
            } else {
                startActivity();
            }
        }

        private void applyTransition() {
            if (transition == Transition.NONE && context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }
}
