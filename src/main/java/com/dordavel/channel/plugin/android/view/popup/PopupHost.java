package com.dordavel.channel.plugin.android.view.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.activity.chat.utils.ChatUtils;
import com.dordavel.channel.plugin.android.activity.common.chat.ChatContentType;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.dordavel.channel.plugin.android.store.PopupStore;
import com.dordavel.channel.plugin.android.store.binder.Binder2;

/**
 * Shows the popup message (PopupStore.popupMessage, set for a manager's message while the
 * messenger is closed) at the top of the top activity; it goes when the message is cleared. A
 * tap clears it and opens the chat screen on that chat. A message is shown once per activity, so
 * a popup closed by its link button does not come back on the same screen.
 */
public class PopupHost {
    private static Binder binder;
    private static BubblePopupView popupView;
    private static Activity shownActivity;
    private static Message shownMessage;

    /**
     * Binds only once, and later calls do nothing. The binder is never released, so the host
     * follows both stores from then on.
     */
    public static synchronized void start() {
        if (binder == null) {
            binder = new Binder2<>(GlobalStore.get().topActivity, PopupStore.get().popupMessage)
                    .bind(PopupHost::update);
        }
    }

    private static void update(Activity activity, Message message) {
        // With no message, or no live activity, the popup is removed and the message forgotten, so
        // it shows again once it comes back.
        if (message == null || activity == null || activity.isFinishing()) {
            remove();
            shownMessage = null;
            return;
        }
        // The same message on the same screen needs no redraw. It also keeps a popup closed on
        // this screen from coming back.
        if (activity == shownActivity && message == shownMessage) {
            return;
        }
        // A new screen gets a new view. The old view leaves the previous screen first.
        if (activity != shownActivity) {
            remove();
            FrameLayout content = activity.findViewById(android.R.id.content);
            // Nothing is shown without a content frame. shownActivity stays null, so the next
            // update tries again.
            if (content == null) {
                return;
            }
            popupView = new BubblePopupView(activity);
            // The listener captures this activity, so the chat opens from the screen the popup
            // sits on.
            popupView.setPopupClickListener(chatId -> openChat(activity, chatId));
            content.addView(popupView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            shownActivity = activity;
        }
        // Set only once a view exists, so an early return above leaves the message to be tried
        // again.
        shownMessage = message;
        popupView.show(message);
    }

    private static void remove() {
        if (popupView != null && popupView.getParent() instanceof ViewGroup) {
            ((ViewGroup) popupView.getParent()).removeView(popupView);
        }
        popupView = null;
        shownActivity = null;
    }

    private static void openChat(Activity activity, String chatId) {
        // Clearing the store value hides the popup through update, before the chat screen opens.
        PopupStore.get().popupMessage.set(null);
        ChatUtils.createChatActivityIntent(activity)
                .putExtra("chatContentType", ChatContentType.USER_CHAT.toString())
                .putExtra("chatContentId", chatId)
                .startActivityForResult(21);
    }
}
