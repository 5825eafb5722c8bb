package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2's track selector: nothing is selected without a renderer. */
public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
