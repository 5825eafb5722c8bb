/*
 * A link-preview entity with url, publisher and preview image. Its size fields are nullable
 * Integers that the Previewable getters turn into plain ints.
 */
package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.model.entity.Entity;
import com.dordavel.channel.plugin.android.model.entity.Previewable;

public class WebPage implements Entity, Previewable {
    private String id;
    private String url;
    private String publisher;
    private String previewUrl;
    private Integer width;
    private Integer height;

    public String getId() { return id; }
    public String getUrl() { return url; }
    public String getPublisher() { return publisher; }
    public String getPreviewUrl() { return previewUrl; }

    /**
     * Unboxing a null Integer would throw, so a missing size reads as 0.
     */
    @Override
    public int getWidth() { return width == null ? 0 : width; }

    @Override
    public int getHeight() { return height == null ? 0 : height; }
}
