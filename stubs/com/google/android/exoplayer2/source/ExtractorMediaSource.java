package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for ExoPlayer 2's ExtractorMediaSource: the media's URI and its request headers. */
public class ExtractorMediaSource {
    private final Uri uri;
    private final Map<String, String> requestProperties;

    private ExtractorMediaSource(Uri uri, Map<String, String> requestProperties) {
        this.uri = uri;
        this.requestProperties = requestProperties;
    }

    public Uri getUri() {
        return uri;
    }

    public Map<String, String> getRequestProperties() {
        return requestProperties;
    }

    public static class Factory {
        private final DefaultHttpDataSourceFactory dataSourceFactory;

        public Factory(DefaultHttpDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            // Headers are copied now, so ones set on the factory afterwards are missed, while
            // ExoPlayer reads them when it loads the media.
            Map<String, String> headers = new HashMap<>(dataSourceFactory.getDefaultRequestProperties().getSnapshot());
            headers.put("User-Agent", dataSourceFactory.getUserAgent());
            return new ExtractorMediaSource(uri, headers);
        }
    }
}
