package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2's adaptive track selection: nothing is selected without a renderer. */
public class AdaptiveTrackSelection {
    public static class Factory {
    }
}
