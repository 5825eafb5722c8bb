/*
 * Builds the intent that opens ChatActivity with a small fluent builder: extras and the transition
 * are set first, then startActivityForResult launches it and applies the matching animation.
 */
package com.dordavel.channel.plugin.android.activity.chat.utils;

import android.app.Activity;
import android.content.Intent;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.ChatActivity;
import com.dordavel.channel.plugin.android.enumerate.Transition;

public class ChatUtils {

    /**
     * Opens the chat screen: on the chat named by the extras, or on a new chat without them.
     */
    public static ChatIntent createChatActivityIntent(Activity activity) {
        return new ChatIntent(activity);
    }

    public static class ChatIntent {
        private Activity activity;
        private Intent intent;
        /**
         * Defaults to sliding in from the right unless setTransition changes it.
         */
        private Transition transition = Transition.SLIDE_FROM_RIGHT;

        ChatIntent(Activity activity) {
            this.activity = activity;
            this.intent = new Intent(activity, ChatActivity.class);
        }

        public ChatIntent putExtra(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        public ChatIntent setTransition(Transition transition) {
            this.transition = transition;
            return this;
        }

        /**
         * overridePendingTransition is called right after the start so it applies to this launch;
         * NONE passes 0,0 for no animation, and every other transition gets the slide-in, not only
         * SLIDE_FROM_RIGHT.
         */
        public void startActivityForResult(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
            if (transition == Transition.NONE) {
                activity.overridePendingTransition(0, 0);
            } else {
                activity.overridePendingTransition(R.anim.ch_plugin_slide_in_right, R.anim.ch_plugin_idle);
            }
        }
    }
}
