package com.dordavel.channel.plugin.android.view.video_player;

/**
 * Told when a control of a full-screen pop-up player, such as its volume toggle, is tapped.
 */
public interface OnFullScreenPopUpClickListener {
    /**
     * Carries no argument saying which control or player was tapped.
     */
    void onFullScreenPopUpClick();
}
