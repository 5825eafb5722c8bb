package com.dordavel.channel.plugin.android.view.youtube.player;

/** Stand-in for the embedded YouTube player's constants: its playback states. */
public final class PlayerConstants {
    private PlayerConstants() {
    }

    public enum PlayerState {
        UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED
    }
}
