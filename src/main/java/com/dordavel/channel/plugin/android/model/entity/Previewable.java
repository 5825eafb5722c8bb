package com.dordavel.channel.plugin.android.model.entity;

/**
 * Something shown as a media preview, with its size in pixels.
 */
public interface Previewable {
    /**
     * File returns 0 when the server sent no size.
     */
    int getWidth();
    int getHeight();
}
