package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/** Stand-in for ExoPlayer 2's PlayerView: a plain frame; with no renderer it shows no video. */
public class PlayerView extends FrameLayout {
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the player, unlike ExoPlayer.
     */
    public void setPlayer(Player player) {
    }

    public void setResizeMode(int resizeMode) {
    }
}
