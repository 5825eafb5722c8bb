package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the pop-up video players. Each player has a string id (see setId) under which its last
 * position is kept, so a player made again for the same video resumes there. One video plays at a
 * time: when a player starts, the one that played before is paused.
 */
public abstract class AbsVideoPlayerView extends FrameLayout {
    /**
     * Static, so positions outlive each player. Keyed by video id, and entries are never removed.
     */
    private static final Map<String, Long> latestSeconds = new HashMap<>();
    /**
     * The single player currently playing, or null.
     */
    private static AbsVideoPlayerView playingView;

    private String videoId;

    public AbsVideoPlayerView(Context context) {
        super(context);
    }

    public AbsVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overloads View.setId(int) rather than replacing it, so the view's int id is not changed.
     */
    public void setId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * The last position of this video in seconds, 0 when it never played.
     */
    protected long getLatestSeconds() {
        // Without an id nothing is kept, so the player starts at 0.
        Long seconds = videoId != null ? latestSeconds.get(videoId) : null;
        return seconds != null ? seconds : 0L;
    }

    protected void changeVideoPosition(long seconds) {
        if (videoId != null) {
            latestSeconds.put(videoId, seconds);
        }
    }

    /**
     * Starting pauses the previous player. Stopping frees the slot only if this player holds it,
     * so a late stop from an older player cannot clear a newer one.
     */
    protected void changeVideoState(boolean playing) {
        if (playing) {
            if (playingView != null && playingView != this) {
                playingView.onVideoPaused();
            }
            playingView = this;
        } else if (playingView == this) {
            playingView = null;
        }
    }

    /**
     * Nothing outside a player reads its volume; each subclass keeps its own buttons and player.
     */
    protected void changeVideoVolumeState(boolean volumeOn) {
    }

    /**
     * Package-private, so every subclass must live in this package.
     */
    abstract void onVideoPaused();

    /**
     * Stops taking part in playback; subclasses release their player.
     */
    public void clear() {
        // Drops the static reference, so a cleared player is never paused later and is no longer
        // held.
        if (playingView == this) {
            playingView = null;
        }
    }
}
