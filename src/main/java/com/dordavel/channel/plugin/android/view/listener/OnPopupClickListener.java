package com.dordavel.channel.plugin.android.view.listener;

/**
 * Told the chat id of a popup message that was tapped.
 */
public interface OnPopupClickListener {
    /**
     * Called with the chat id of the tapped popup; PopupHost answers by opening that chat.
     */
    void onPopupClick(String chatId);
}
