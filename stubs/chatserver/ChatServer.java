/*
 * Stand-in for the chat plugin's chat server: an HTTP and WebSocket server on 127.0.0.1 (built on
 * NanoHTTPD) answering the calls of the plugin's Api and SocketManager. Channel, plugins, support
 * bot, people, users and their chats come from the data file beside it (seed.json); chats and
 * messages are kept in memory and changed by the requests. POST /stub/user-chats/{id}/messages
 * posts a manager's message into a chat and pushes it to the chat's user over the socket.
 * Run: java chatserver.ChatServer [port] [data file]; point the plugin at it with the system property
 * channel.server=http://127.0.0.1:<port>.
 */
package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

public class ChatServer extends NanoWSD {

    public static final String DEFAULT_DATA = "stubs/chatserver/seed.json";
    /** NanoHTTPD logs each client that hangs up; those are expected here. */
    private static final Logger LOG = Logger.getLogger(NanoHTTPD.class.getName());

    static {
        LOG.setLevel(Level.OFF);
    }

    private final JsonObject data;
    private final Map<String, JsonObject> usersById = new HashMap<>();
    private final Map<String, String> userIdsBySession = new HashMap<>();
    /** Chats in creation order; each has its messages and the session of its user. */
    private final List<JsonObject> chats = new ArrayList<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    /** Marketing clicks ("type/id url") and popup closes, in the order they came. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    private long clock = System.currentTimeMillis();
    private int sequence = 0;

    public ChatServer(int port, String dataFile) throws IOException {
        super("127.0.0.1", port);
        try (Reader reader = new FileReader(dataFile)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            usersById.put(id(user.getAsJsonObject()), user.getAsJsonObject());
        }
        for (JsonElement chat : data.getAsJsonArray("userChats")) {
            JsonObject userChat = chat.getAsJsonObject();
            JsonArray messages = userChat.getAsJsonArray("messages");
            userChat.remove("messages");
            JsonObject entry = newChat(userChat, userChat.remove("userId").getAsString());
            for (JsonElement message : messages) {
                addMessage(entry, message.getAsJsonObject());
            }
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    // ----- HTTP -----

    private static final Pattern BOOT = Pattern.compile("/app/plugins/([^/]+)/boot");
    private static final Pattern LOUNGE = Pattern.compile("/app/plugins/([^/]+)/lounge");
    private static final Pattern SCHEMAS = Pattern.compile("/app/plugins/([^/]+)/profile-bot-schemas");
    private static final Pattern USER_CHAT = Pattern.compile("/app/user-chats/([^/]+)");
    private static final Pattern MARKETING_BOT = Pattern.compile("/app/user-chats/([^/]+)/support-bots/([^/]+)");
    private static final Pattern CLICK = Pattern.compile("/app/marketing/([^/]+)/([^/]+)/click");
    private static final Pattern POST_MESSAGE = Pattern.compile("/stub/user-chats/([^/]+)/messages");

    static class HttpError extends Exception {
        final Response.Status status;

        HttpError(Response.Status status, String message) {
            super(message);
            this.status = status;
        }
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        try {
            // The whole body is read before any answer, so none is left on the connection for its next request.
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            JsonElement answer;
            synchronized (this) {
                answer = route(session, files.get("postData"));
            }
            return newFixedLengthResponse(Response.Status.OK, "application/json", answer.toString());
        } catch (HttpError e) {
            JsonObject error = new JsonObject();
            error.addProperty("message", e.getMessage());
            return newFixedLengthResponse(e.status, "application/json", error.toString());
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    private JsonElement route(IHTTPSession session, String body) throws Exception {
        String path = session.getUri();
        String method = session.getMethod().name();
        Matcher m;
        if (method.equals("POST") && (m = BOOT.matcher(path)).matches()) {
            return boot(plugin(m.group(1)), json(body));
        }
        if (method.equals("POST") && (m = POST_MESSAGE.matcher(path)).matches()) {
            return postManagerMessage(m.group(1), json(body));
        }
        if (path.equals("/available/countries")) {
            return data.get("countries");
        }

        JsonObject user = user(session);
        if (method.equals("GET") && (m = LOUNGE.matcher(path)).matches()) {
            JsonObject lounge = new JsonObject();
            lounge.add("channel", data.get("channel"));
            lounge.add("plugin", plugin(m.group(1)));
            for (String key : new String[] { "supportBot", "managers", "followingManagerIds", "bots", "defaultBotId", "appMessengers" }) {
                lounge.add(key, data.get(key));
            }
            lounge.add("userChats", page(user, "updatedAt", "DESC", 50, "true".equals(param(session, "includeClosed")), null));
            return lounge;
        }
        if (method.equals("GET") && (m = SCHEMAS.matcher(path)).matches()) {
            plugin(m.group(1));
            JsonObject answer = new JsonObject();
            answer.add("profileBotSchemas", data.get("profileBotSchemas"));
            return answer;
        }
        if (method.equals("GET") && path.equals("/app/user-chats")) {
            return page(user, param(session, "sortField"), param(session, "sortOrder"),
                Integer.parseInt(param(session, "limit")), "true".equals(param(session, "includeClosed")), param(session, "since"));
        }
        if (method.equals("DELETE") && (m = USER_CHAT.matcher(path)).matches()) {
            JsonObject chat = chat(user, m.group(1));
            chat.get("userChat").getAsJsonObject().addProperty("state", "removed");
            return chatRepo(chat);
        }
        if (method.equals("POST") && path.equals("/app/support-bots/user-chats")) {
            return createSupportBotChat(user, json(body));
        }
        if (method.equals("POST") && (m = MARKETING_BOT.matcher(path)).matches()) {
            return startMarketingSupportBot(chat(user, m.group(1)), m.group(2));
        }
        if (method.equals("GET") && path.equals("/app/messenger/connect")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("uri", data.get("appMessengerUri").getAsString() + "?user=" + id(user) + "&state=" + param(session, "appState"));
            return answer;
        }
        if (method.equals("POST") && (m = CLICK.matcher(path)).matches()) {
            events.add("click " + m.group(1) + "/" + m.group(2) + " " + param(session, "url"));
            return new JsonObject();
        }
        if (method.equals("DELETE") && path.equals("/app/users/me/pop-up")) {
            events.add("popup closed " + id(user));
            return new JsonObject();
        }
        throw new HttpError(Response.Status.NOT_FOUND, "no such call: " + method + " " + path);
    }

    private JsonObject boot(JsonObject plugin, JsonObject body) {
        String memberId = string(body, "memberId");
        JsonObject user = null;
        for (JsonObject candidate : usersById.values()) {
            if (memberId != null && memberId.equals(string(candidate, "memberId"))) user = candidate;
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", "user-" + UUID.randomUUID());
            user.addProperty("memberId", memberId);
            user.addProperty("alert", 0);
            usersById.put(id(user), user);
        }
        if (body.has("profile") && body.get("profile").isJsonObject()) {
            JsonObject profile = user.has("profile") ? user.getAsJsonObject("profile") : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("profile").entrySet()) {
                profile.add(entry.getKey(), entry.getValue());
                if (entry.getKey().equals("name")) user.add("name", entry.getValue());
            }
            user.add("profile", profile);
        }
        if (body.has("unsubscribed") && !body.get("unsubscribed").isJsonNull()) user.add("unsubscribed", body.get("unsubscribed"));
        String jwt = UUID.randomUUID().toString();
        userIdsBySession.put(jwt, id(user));

        JsonObject answer = new JsonObject();
        answer.add("user", user);
        answer.add("channel", data.get("channel"));
        answer.add("plugin", plugin);
        answer.addProperty("sessionJWT", jwt);
        return answer;
    }

    /**
     * The user's chats (not removed; closed ones only when asked), sorted, from the "since" token
     * on; next is the token of the following page, absent on the last.
     */
    private JsonObject page(JsonObject user, String sortField, String sortOrder, int limit, boolean includeClosed, String since) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject chat : chats) {
            JsonObject userChat = chat.getAsJsonObject("userChat");
            String state = string(userChat, "state");
            if (!id(user).equals(string(chat, "userId")) || "removed".equals(state)) continue;
            if ("closed".equals(state) && !includeClosed) continue;
            list.add(chat);
        }
        String field = sortField == null ? "updatedAt" : sortField;
        list.sort((a, b) -> Long.compare(number(a.getAsJsonObject("userChat"), field), number(b.getAsJsonObject("userChat"), field)));
        if (!"ASC".equals(sortOrder)) Collections.reverse(list);

        int from = since == null ? 0 : Integer.parseInt(since);
        int to = Math.min(list.size(), from + limit);
        JsonObject answer = new JsonObject();
        JsonArray userChats = new JsonArray(), sessions = new JsonArray(), messages = new JsonArray();
        for (JsonObject chat : list.subList(Math.min(from, to), to)) {
            userChats.add(chat.get("userChat"));
            sessions.add(chat.get("session"));
            JsonArray chatMessages = chat.getAsJsonArray("messages");
            if (chatMessages.size() > 0) messages.add(chatMessages.get(chatMessages.size() - 1));
        }
        answer.add("userChats", userChats);
        answer.add("sessions", sessions);
        answer.add("messages", messages);
        answer.add("managers", data.get("managers"));
        answer.add("bots", data.get("bots"));
        if (to < list.size()) answer.addProperty("next", String.valueOf(to));
        return answer;
    }

    private JsonObject createSupportBotChat(JsonObject user, JsonObject body) throws HttpError {
        String text = string(body, "text");
        String blockId = string(body, "blockId");
        if (text == null || blockId == null) throw new HttpError(Response.Status.BAD_REQUEST, "text and blockId are needed");
        JsonObject userChat = new JsonObject();
        userChat.addProperty("id", "chat-" + (++sequence) + "-" + UUID.randomUUID().toString().substring(0, 8));
        userChat.addProperty("state", "opened");
        userChat.addProperty("sourceType", "supportBot");
        userChat.addProperty("sourceId", blockId);
        JsonObject chat = newChat(userChat, id(user));
        JsonObject message = new JsonObject();
        message.addProperty("personType", "user");
        message.addProperty("personId", id(user));
        message.addProperty("plainText", text);
        addMessage(chat, message);
        return chatRepo(chat);
    }

    /**
     * The support bot starts in the chat: its first step becomes a message from it.
     */
    private JsonObject startMarketingSupportBot(JsonObject chat, String supportBotId) throws HttpError {
        JsonObject supportBot = data.getAsJsonObject("supportBot");
        if (!supportBotId.equals(string(supportBot.getAsJsonObject("supportBot"), "id"))) {
            throw new HttpError(Response.Status.NOT_FOUND, "no such support bot");
        }
        JsonObject message = new JsonObject();
        message.addProperty("personType", "bot");
        message.addProperty("personId", data.get("defaultBotId").getAsString());
        message.add("plainText", supportBot.getAsJsonObject("step").get("plainText"));
        JsonObject answer = new JsonObject();
        answer.add("message", addMessage(chat, message));
        return answer;
    }

    /**
     * A manager's message: the chat and the user's session and alert count go up, and the user's
     * sockets get it pushed.
     */
    private JsonObject postManagerMessage(String chatId, JsonObject body) throws HttpError {
        JsonObject chat = null;
        for (JsonObject candidate : chats) {
            if (chatId.equals(id(candidate.getAsJsonObject("userChat")))) chat = candidate;
        }
        if (chat == null) throw new HttpError(Response.Status.NOT_FOUND, "no such chat");
        JsonObject message = new JsonObject();
        message.addProperty("personType", "manager");
        message.add("personId", body.has("personId") ? body.get("personId")
            : data.getAsJsonArray("managers").get(0).getAsJsonObject().get("id"));
        message.add("plainText", body.get("plainText"));
        addMessage(chat, message);
        JsonObject session = chat.getAsJsonObject("session");
        session.addProperty("alert", session.get("alert").getAsInt() + 1);
        JsonObject user = usersById.get(string(chat, "userId"));
        user.addProperty("alert", (user.has("alert") ? user.get("alert").getAsInt() : 0) + 1);

        JsonObject push = new JsonObject();
        push.addProperty("type", "push");
        push.add("message", message);
        push.add("userChat", chat.get("userChat"));
        push.add("session", session);
        for (JsonElement manager : data.getAsJsonArray("managers")) {
            if (id(manager.getAsJsonObject()).equals(string(message, "personId"))) push.add("manager", manager);
        }
        push.add("user", user);
        for (Socket socket : sockets) {
            if (id(user).equals(socket.userId)) socket.sendQuietly(push.toString());
        }
        return message;
    }

    // ----- WebSocket -----

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new Socket(handshake, userIdsBySession.get(handshake.getHeaders().get("x-session")));
    }

    class Socket extends WebSocket {
        final String userId;

        Socket(IHTTPSession handshake, String userId) {
            super(handshake);
            this.userId = userId;
        }

        @Override
        protected void onOpen() {
            if (userId == null) {
                try {
                    close(WebSocketFrame.CloseCode.PolicyViolation, "unknown session", false);
                } catch (IOException ignore) {
                }
                return;
            }
            sockets.add(this);
            sendQuietly("{\"type\":\"ready\"}");
        }

        void sendQuietly(String text) {
            try {
                send(text);
            } catch (IOException e) {
                sockets.remove(this);
            }
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            sockets.remove(this);
        }

        @Override
        protected void onMessage(WebSocketFrame message) {
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
            sockets.remove(this);
        }
    }

    // ----- data -----

    private JsonObject newChat(JsonObject userChat, String userId) {
        JsonObject chat = new JsonObject();
        chat.add("userChat", userChat);
        chat.addProperty("userId", userId);
        chat.add("messages", new JsonArray());
        JsonObject session = new JsonObject();
        session.addProperty("id", "session-" + id(userChat));
        session.addProperty("chatId", id(userChat));
        session.addProperty("alert", userChat.has("alert") ? userChat.remove("alert").getAsInt() : 0);
        chat.add("session", session);
        if (!userChat.has("updatedAt")) userChat.addProperty("updatedAt", ++clock);
        chats.add(chat);
        return chat;
    }

    private JsonObject addMessage(JsonObject chat, JsonObject message) {
        JsonObject userChat = chat.getAsJsonObject("userChat");
        message.addProperty("id", "message-" + (++sequence));
        message.addProperty("chatId", id(userChat));
        if (!message.has("createdAt")) message.addProperty("createdAt", ++clock);
        if (!message.has("blocks") && message.has("plainText")) {
            // the server keeps a message's text as blocks too: one text block
            JsonObject block = new JsonObject();
            block.addProperty("type", "text");
            block.add("value", message.get("plainText"));
            JsonArray blocks = new JsonArray();
            blocks.add(block);
            message.add("blocks", blocks);
        }
        chat.getAsJsonArray("messages").add(message);
        userChat.addProperty("updatedAt", Math.max(number(userChat, "updatedAt"), message.get("createdAt").getAsLong()));
        return message;
    }

    private JsonObject chatRepo(JsonObject chat) {
        JsonObject answer = new JsonObject();
        answer.add("userChat", chat.get("userChat"));
        answer.add("session", chat.get("session"));
        JsonArray messages = chat.getAsJsonArray("messages");
        if (messages.size() > 0) answer.add("message", messages.get(messages.size() - 1));
        return answer;
    }

    private JsonObject plugin(String pluginKey) throws HttpError {
        for (JsonElement plugin : data.getAsJsonArray("plugins")) {
            if (pluginKey.equals(string(plugin.getAsJsonObject(), "key"))) return plugin.getAsJsonObject();
        }
        throw new HttpError(Response.Status.NOT_FOUND, "unknown plugin key");
    }

    private JsonObject user(IHTTPSession session) throws HttpError {
        String userId = userIdsBySession.get(session.getHeaders().get("x-session"));
        if (userId == null) throw new HttpError(Response.Status.UNAUTHORIZED, "no session");
        return usersById.get(userId);
    }

    private JsonObject chat(JsonObject user, String chatId) throws HttpError {
        for (JsonObject chat : chats) {
            if (chatId.equals(id(chat.getAsJsonObject("userChat"))) && id(user).equals(string(chat, "userId"))) return chat;
        }
        throw new HttpError(Response.Status.NOT_FOUND, "no such chat");
    }

    private static JsonObject json(String body) {
        return body == null ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    private static String param(IHTTPSession session, String name) {
        List<String> values = session.getParameters().get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static String id(JsonObject object) {
        return string(object, "id");
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static long number(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }
}
