package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's Player (no media renderer): the playback states and the state
 * listener that the plugin's video views use.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }
}
