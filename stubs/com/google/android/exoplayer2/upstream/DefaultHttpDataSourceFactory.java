package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for ExoPlayer 2's HTTP data source factory: the user agent and request headers. */
public class DefaultHttpDataSourceFactory {
    private final String userAgent;
    private final RequestProperties requestProperties = new RequestProperties();

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public RequestProperties getDefaultRequestProperties() {
        return requestProperties;
    }

    public static class RequestProperties {
        private final Map<String, String> properties = new HashMap<>();

        public synchronized void set(String name, String value) {
            properties.put(name, value);
        }

        public synchronized Map<String, String> getSnapshot() {
            // The copy can be changed, unlike ExoPlayer's snapshot, which is unmodifiable.
            return new HashMap<>(properties);
        }
    }
}
