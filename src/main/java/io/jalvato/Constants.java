package io.jalvato;

public class Constants {
    /**
     * The system property that points the SDK at another tracking server, such as a stand-in on
     * this machine ("http://127.0.0.1:8080").
     */
    public static final String HOST_PROPERTY = "jalvato.host";

    /**
     * Base URL of the tracking server.
     */
    public static String getHost() {
        // Read on every call, so a change to the property takes effect at once.
        return System.getProperty(HOST_PROPERTY, "https://api.jalvato.io");
    }

    /**
     * While the host property is set, a URL on any other host goes to that server instead, as
     * host + "/" + the URL's own host, path and query. Otherwise the URL is returned as it is.
     */
    public static String reroute(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        int start = url == null ? -1 : url.indexOf("://");
        // A URL without "://", or one already on the host, is returned unchanged.
        if (host == null || start < 0 || url.startsWith(host)) {
            return url;
        }
        return host + "/" + url.substring(start + 3);
    }
}
