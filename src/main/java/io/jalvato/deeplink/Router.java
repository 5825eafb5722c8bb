/*
 * Holds deep-link routing data: layers pairing normalized path segments with a handler, filters,
 * handlers and one fallback handler. Registration only appends, so duplicate routes are kept in
 * insertion order, while setDefaultHandler replaces the previous fallback. The constructor is
 * package-private.
 */
package io.jalvato.deeplink;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Router {

    List<Layer>          layerStack = new ArrayList<>();
    List<DeepLink.Filter>  filters    = new ArrayList<>();
    List<DeepLink.Handler> handlers   = new ArrayList<>();
    Object defaultHandler;

    Router() {}

    // Add a deeplink.
    public void addRoute(String route, Object handler) {
        layerStack.add(new Layer(route, handler));
    }

    // Add a filter to intercept deeplink handling.
    public void filter(DeepLink.Filter filter) {
        filters.add(filter);
    }

    // Add a callback to handle deeplinks.
    public void addHandler(DeepLink.Handler handler) {
        handlers.add(handler);
    }

    // Specify the fallback handler.
    public void setDefaultHandler(Object handler) {
        defaultHandler = handler;
    }

    static class Layer {
        public List<String> pathSegments;
        public Object       handler;

        public Layer(String path, Object handler) {
            // Only one trailing slash is removed; for example "Shop/Item/" becomes "/shop/item",
            // giving segments ["shop", "item"].
            if(path.endsWith("/")) path = path.substring(0, path.length() - 1);
            path = path.startsWith("/") ? path : '/' + path;
            // Lowercasing stores every route segment in lower case regardless of how it was
            // declared.
            path = path.toLowerCase();

            pathSegments = Uri.parse(path).getPathSegments();
            this.handler = handler;
        }
    }
}
