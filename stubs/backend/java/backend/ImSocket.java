package backend;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static backend.Shop.obj;
import static backend.Shop.text;

/**
 * Stand-in for the IM chat's socket.io server, which can't be had (the customer-service chat service is not
 * rebuilt): a netty-socketio server on 127.0.0.1 that speaks Engine.IO v3 / socket.io v2, as the app's
 * socket.io-client 1.0.0 does (com.im.sdk.socket.SocketIOProcess). The visitor connects with the access token that
 * the IM HTTP host ({@link Hosts}, oauth/accessToken) handed out; each event the app emits (ISocketApiImpl) carries
 * its fields as one JSON text and is acknowledged with {success, data}:
 * "register" joins the visitor's session to an agent ("confirmJoin" follows once a session), "sendMsg" stores the
 * visitor's message in the session's history (the list the HTTP "message" answer reads), "sendReceiveMsg" and
 * "sendReadMsg" mark stored messages received or read, "abandon" ends the talk. No agent answers by itself: a test's
 * own call ({@link #pushAgentMessage}) stores an agent's reply and pushes it as "receiveMsg".
 */
public class ImSocket {

    static final String AGENT_ID = "agent-1";
    static final String AGENT_NAME = "Customer service";

    private static final ObjectMapper WIRE = new ObjectMapper();

    private final Shop shop;
    private final Hosts hosts;
    private final SocketIOServer server;
    private final int port;
    /** Sessions an agent has joined, and the connected socket of each session. */
    private final Set<String> joined = new HashSet<>();
    private final Map<String, SocketIOClient> clients = new HashMap<>();

    ImSocket(Shop shop, Hosts hosts) {
        this.shop = shop;
        this.hosts = hosts;
        try (ServerSocket probe = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException("no free port for the IM socket stand-in", e);
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // Only a token of the IM HTTP host may connect (SocketIOProcess puts it in the query).
        config.setAuthorizationListener(data -> session(data.getSingleUrlParam("accessToken")) != null);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            synchronized (shop) {
                clients.put(session(client.getHandshakeData().getSingleUrlParam("accessToken")), client);
            }
        });
        server.addDisconnectListener(client -> {
            synchronized (shop) {
                clients.values().remove(client);
            }
        });
        on("register", this::register);
        on("sendMsg", this::sendMsg);
        on("sendReceiveMsg", (session, data) -> mark(session, data, 1));
        on("sendReadMsg", (session, data) -> mark(session, data, 2));
        on("abandon", this::abandon);
        // Typing, heartbeats and the receipts the app sends back for "receiveMsg"/"receiveTyping" are acknowledged.
        for (String event : new String[]{"sendTyping", "webHeartbeat", "receiveMsg", "receiveTyping"}) {
            server.addEventListener(event, String.class, (client, data, ack) -> ack(ack, obj("success", true)));
        }
        server.start();
    }

    /** Like {@code http://127.0.0.1:PORT}: what IMSdk.requestRoot points at. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** The session's stored messages (visitor's and agent's), oldest first. */
    public List<JsonObject> messages(String session) {
        synchronized (shop) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject m : hosts.imMessages.getOrDefault(session, new ArrayList<>())) {
                copy.add(m.deepCopy());
            }
            return copy;
        }
    }

    /** A test's own call: the agent's reply, stored in the session and pushed to its socket as "receiveMsg". */
    public JsonObject pushAgentMessage(String session, String text) {
        synchronized (shop) {
            String id = UUID.randomUUID().toString().replace("-", "");
            JsonObject m = store(session, obj("_id", id, "msgid", id, "source", 1, "from", AGENT_NAME, "message", text,
                    "visitorMsgStatus", 0));
            SocketIOClient client = clients.get(session);
            if (client != null) {
                client.sendEvent("receiveMsg", wire(obj("success", true, "data", m)));
            }
            return m.deepCopy();
        }
    }

    void stop() {
        server.stop();
    }

    private interface Handler {
        /** The answer (acknowledgement) to one event of the session. */
        JsonObject handle(String session, JsonObject data);
    }

    private void on(String event, Handler handler) {
        server.addEventListener(event, String.class, (client, text, ack) -> {
            JsonObject data = JsonParser.parseString(text).getAsJsonObject();
            synchronized (shop) {
                String session = session(text(data, "accessToken"));
                ack(ack, session == null ? obj("success", false, "error", "invalid token")
                        : handler.handle(session, data));
            }
        });
    }

    private JsonObject register(String session, JsonObject data) {
        JsonObject agent = obj("curSessionId", session, "agentId", AGENT_ID, "agentName", AGENT_NAME);
        // The agent joins once a session; a repeated register is only acknowledged.
        if (joined.add(session) && clients.containsKey(session)) {
            clients.get(session).sendEvent("confirmJoin", wire(obj("success", true, "data", agent)));
        }
        return obj("success", true, "data", agent);
    }

    private JsonObject sendMsg(String session, JsonObject data) {
        JsonObject info = data.has("messageInfo") ? data.getAsJsonObject("messageInfo") : new JsonObject();
        if (!session.equals(text(info, "curSessionId"))) {
            return obj("success", false, "error", "not this visitor's session");
        }
        // ActiveCallbackEvent.handleResponse reads _id, msgid, createTime, message, source and isForward.
        JsonObject m = obj("_id", UUID.randomUUID().toString().replace("-", ""), "msgid", text(info, "msgid"),
                "source", 2, "from", "visitor", "message", text(info, "message"));
        for (String key : new String[]{"template", "Attachement"}) {
            if (info.has(key)) {
                m.add(key, info.get(key));
            }
        }
        JsonObject stored = store(session, m).deepCopy();
        stored.addProperty("isForward", true);
        return obj("success", true, "data", stored);
    }

    /** Marks the agent's messages named by "_id" (one id or a list) received (1) or read (2) by the visitor. */
    private JsonObject mark(String session, JsonObject data, int status) {
        Set<String> ids = new HashSet<>();
        JsonElement named = data.get("_id");
        if (named != null && named.isJsonArray()) {
            for (JsonElement id : (JsonArray) named) {
                ids.add(id.getAsString());
            }
        } else if (named != null && !named.isJsonNull()) {
            ids.add(named.getAsString());
        }
        int marked = 0;
        for (JsonObject m : hosts.imMessages.getOrDefault(session, new ArrayList<>())) {
            if (ids.contains(text(m, "_id")) && m.has("visitorMsgStatus") && m.get("visitorMsgStatus").getAsInt() < status) {
                m.addProperty("visitorMsgStatus", status);
                marked++;
            }
        }
        return obj("success", true, "data", obj("count", marked));
    }

    private JsonObject abandon(String session, JsonObject data) {
        joined.remove(session);
        // AbandonBean: isValid "true" would ask the visitor for the survey.
        return obj("success", true, "data", obj("isValid", "false", "cuewords", "The chat has ended.",
                "created_time", System.currentTimeMillis()));
    }

    private JsonObject store(String session, JsonObject m) {
        m.addProperty("curSessionId", session);
        m.addProperty("createTime", System.currentTimeMillis());
        hosts.imMessages.computeIfAbsent(session, k -> new ArrayList<>()).add(m);
        return m;
    }

    private String session(String token) {
        synchronized (shop) {
            return token == null ? null : hosts.imSessions.get(token);
        }
    }

    private static void ack(AckRequest ack, JsonObject answer) {
        if (ack.isAckRequested()) {
            ack.sendAckData(wire(answer));
        }
    }

    /** The answer as a JSON tree of the server's own (Jackson) codec, so the app receives a JSON object. */
    private static Object wire(JsonObject json) {
        try {
            return WIRE.readTree(json.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
