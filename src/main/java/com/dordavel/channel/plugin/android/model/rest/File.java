package com.dordavel.channel.plugin.android.model.rest;

import android.graphics.Point;

import com.dordavel.channel.plugin.android.model.entity.Entity;
import com.dordavel.channel.plugin.android.model.entity.Previewable;

/**
 * A file attached to a message; type is "image", "video" or another kind.
 */
public class File implements Entity, Previewable {
    private String id;
    private String name;
    private String type;
    private String url;
    private String thumbnailUrl;
    /**
     * Boxed, so a missing size reads as 0 through getWidth and getHeight.
     */
    private Integer width;
    private Integer height;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getUrl() { return url; }

    public boolean isImage() { return "image".equals(type); }
    public boolean isVideo() { return "video".equals(type); }

    /**
     * Images and videos are shown as previews; other files as a file row.
     */
    public boolean isPreviewable() {
        return isImage() || isVideo();
    }

    @Override
    public int getWidth() { return width == null ? 0 : width; }

    @Override
    public int getHeight() { return height == null ? 0 : height; }

    /**
     * The url of a thumbnail of the size shown; the file's own url when it has no thumbnail.
     */
    public String getThumbnailURL(Point size) {
        if (thumbnailUrl == null) return url;
        // Example: a thumbnailUrl of /t.png?v=2 at a size of 100 by 80 gives
        // /t.png?v=2&width=100&height=80.
        return thumbnailUrl + (thumbnailUrl.contains("?") ? "&" : "?") + "width=" + size.x + "&height=" + size.y;
    }
}
