package com.google.android.exoplayer2.ui;

/** Stand-in for ExoPlayer 2's AspectRatioFrameLayout: its resize mode. */
public final class AspectRatioFrameLayout {
    public static final int RESIZE_MODE_ZOOM = 4;

    private AspectRatioFrameLayout() {
    }
}
