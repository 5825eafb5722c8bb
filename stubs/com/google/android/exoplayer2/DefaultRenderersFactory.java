package com.google.android.exoplayer2;

import android.content.Context;

/** Stand-in for ExoPlayer 2's renderers factory: no renderer is built. */
public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
