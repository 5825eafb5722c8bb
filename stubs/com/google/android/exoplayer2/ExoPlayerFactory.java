package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/** Stand-in for ExoPlayer 2's player factory. */
public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context,
                                                    DefaultRenderersFactory renderersFactory,
                                                    DefaultTrackSelector trackSelector) {
        // The three arguments are ignored, while ExoPlayer builds its player from them.
        return new SimpleExoPlayer();
    }
}
