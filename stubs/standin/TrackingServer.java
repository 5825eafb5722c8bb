// Stand-in for the tracking SDK's server (an ad-attribution service, not rebuilt): see the class comment.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the tracking server (an ad-attribution service, not rebuilt): a JDK HTTP server on
 * 127.0.0.1 that records each request the SDK sends and answers in the shapes the SDK reads.
 * Tracking links are registered with link(). A click on one (ad_type=server_to_server_click with a
 * device_uuid) attributes that device to the link: the deferred-deeplink lookup and the install
 * event then answer with the link's deeplink (or the clicked link itself), and attribution-result
 * with the clicked link as simplelink. The SDK reaches it through -Djalvato.host=url().
 */
public class TrackingServer {
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String token;
        public final JsonObject body;

        Request(String method, String path, String query, String token, JsonObject body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.token = token;
            this.body = body;
        }

        public String param(String name) {
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue[0].equals(name)) {
                    return keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "";
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query);
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private final String appId;
    private final String appToken;
    private final Map<String, String[]> links = new ConcurrentHashMap<>();
    private final Map<String, String> clicks = new ConcurrentHashMap<>();
    private final Set<String> deferredGiven = ConcurrentHashMap.newKeySet();
    private volatile int failures;
    private volatile long delayMillis;

    private TrackingServer(int port, String appId, String appToken) throws IOException {
        this.appId = appId;
        this.appToken = appToken;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(null);
        server.start();
    }

    /**
     * Port 0 takes a free port.
     */
    public static TrackingServer start(int port, String appId, String appToken) throws IOException {
        return new TrackingServer(port, appId, appToken);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Registers a tracking link ("https://host/path"); deeplink and fallback may be null.
     */
    public void link(String link, String deeplink, String fallback) {
        URI uri = URI.create(link);
        links.put(uri.getHost() + uri.getPath(), new String[]{deeplink, fallback});
    }

    /**
     * The next count requests get HTTP 500.
     */
    public void fail(int count) {
        failures = count;
    }

    /**
     * Each answer waits this long.
     */
    public void delay(long millis) {
        delayMillis = millis;
    }

    public List<Request> find(String pathPart) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.contains(pathPart)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement json = body.isEmpty() ? null : JsonParser.parseString(body);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                exchange.getRequestURI().getRawQuery(), auth == null ? null : auth.replace("JALVATO-SDK-TOKEN ", ""),
                json != null && json.isJsonObject() ? json.getAsJsonObject() : null);
        requests.add(request);
        System.out.println("[tracking stand-in] " + request);
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException ignored) {
        }

        int status = 200;
        JsonObject answer = new JsonObject();
        if (!appToken.equals(request.token)) {
            status = 401;
        } else if (failures > 0) {
            failures--;
            status = 500;
        } else if (request.path.startsWith("/api/")) {
            if (!request.path.contains("/apps/" + appId + "/")) {
                status = 404;
            } else if (request.path.endsWith("/attribution-result")) {
                JsonObject touchpoint = new JsonObject();
                String clicked = clicks.get(String.valueOf(request.param("device_uuid")));
                if (clicked != null) {
                    touchpoint.addProperty("simplelink", clicked);
                }
                JsonObject resource = new JsonObject();
                resource.add("attributedTouchpoint", touchpoint);
                answer.add("resource", resource);
            } else if (request.path.endsWith("/deferred-deeplink") || request.path.endsWith("/mobile-app/9161")) {
                answer.add("data", deferred(request.body));
            }
        } else {
            String[] link = links.get(request.path.substring(1));
            if (link == null) {
                status = 404;
            } else if ("server_to_server_click".equals(request.param("ad_type"))) {
                clicks.put(String.valueOf(request.param("device_uuid")), "https:/" + request.path + "?" + request.query);
                addIfSet(answer, "deeplink", link[0]);
                addIfSet(answer, "fallback", link[1]);
            }
        }
        // a failure answers with no body
        byte[] bytes = status == 500 ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Once per device: the deeplink of the link it clicked before the install, or the clicked
     * link itself when that link has no deeplink.
     */
    private JsonObject deferred(JsonObject body) {
        JsonObject data = new JsonObject();
        String uuid = body == null || !body.has("device") ? null : body.getAsJsonObject("device").get("deviceUUID").getAsString();
        String clicked = uuid == null ? null : clicks.get(uuid);
        if (clicked != null && deferredGiven.add(uuid)) {
            String[] link = links.get(URI.create(clicked).getHost() + URI.create(clicked).getPath());
            if (link[0] != null) {
                data.addProperty("deeplink", link[0]);
            } else {
                data.addProperty("trackingLink", clicked);
            }
        }
        return data;
    }

    private static void addIfSet(JsonObject object, String name, String value) {
        if (value != null) {
            object.addProperty(name, value);
        }
    }
}
