package com.dordavel.channel.plugin.android.view.youtube.player;

import com.dordavel.channel.plugin.android.view.youtube.player.listener.AbstractYouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the embedded YouTube player (a web-view renderer, not rebuilt): keeps mute and
 * state, and tells its listeners of state changes.
 */
public class YouTubePlayer {
    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
    private PlayerConstants.PlayerState state = PlayerConstants.PlayerState.UNSTARTED;
    private boolean muted;

    public void addListener(AbstractYouTubePlayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AbstractYouTubePlayerListener listener) {
        listeners.remove(listener);
    }

    public void release() {
        listeners.clear();
        state = PlayerConstants.PlayerState.UNKNOWN;
    }

    /**
     * The video id and start time are ignored and listeners hear PLAYING at once, within this
     * call, while the web-view player loads the video first and reports its states later.
     */
    public void loadVideo(String videoId, float startSeconds) {
        setState(PlayerConstants.PlayerState.PLAYING);
    }

    public void pause() {
        setState(PlayerConstants.PlayerState.PAUSED);
    }

    public void mute() {
        muted = true;
    }

    public void unMute() {
        muted = false;
    }

    public boolean isMuted() {
        return muted;
    }

    public PlayerConstants.PlayerState getState() {
        return state;
    }

    private void setState(PlayerConstants.PlayerState state) {
        this.state = state;
        for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onStateChange(this, state);
        }
    }
}
