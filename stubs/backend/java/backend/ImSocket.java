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

    /** The ratings and other surveys the visitor posted for the session (IM HTTP host, survey). */
    public List<JsonObject> surveys(String session) {
        synchronized (shop) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject m : hosts.imSurveys.getOrDefault(session, new ArrayList<>())) {
                copy.add(m.deepCopy());
            }
            return copy;
        }
    }

    /** The transcripts mailed at the visitor's request: {to, curSessionId, body}. */
    public List<JsonObject> mails() {
        synchronized (shop) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject m : hosts.imMails) {
                copy.add(m.deepCopy());
            }
            return copy;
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
        JsonObject template = info.has("template") && info.get("template").isJsonObject() ? info.getAsJsonObject("template") : null;
        if (template != null && "event".equals(text(template, "dataType")) && template.has("data")) {
            answerForm(session, template.getAsJsonObject("data").getAsJsonObject("eventData"));
        }
        return obj("success", true, "data", stored);
    }

    /**
     * A test's own call, standing in for the AI offering a self-service form (AiTemplateHelper's "card" of
     * orderQueryForMail, cancelOrderForMail...): it lists the visitor's orders from the shop.
     */
    public JsonObject pushAiForm(String session, String formId) {
        synchronized (shop) {
            JsonArray orders = new JsonArray();
            for (JsonObject o : shop.ordersOfEmail(hosts.imVisitors.getOrDefault(session, ""))) {
                orders.add(orderBean(o));
            }
            return pushAi(session, "Please choose your order", obj("formId", formId, "titleApp", "Please choose your order",
                    "confirmText", "Cancel this order?", "orderNoList", orders));
        }
    }

    /** The AI's answer to a form the visitor submitted (AiRequestUtil's "submitForm" event), over the shop's orders. */
    private void answerForm(String session, JsonObject event) {
        String email = hosts.imVisitors.getOrDefault(session, "");
        String orderNo = text(event, "orderNo");
        JsonObject order = null;
        for (JsonObject o : shop.ordersOfEmail(email)) {
            if (text(o, "order_sn").equals(orderNo)) {
                order = o;
            }
        }
        if (order == null) {
            pushAi(session, "We could not find order " + orderNo + ".", null);
            return;
        }
        switch (text(event, "formId")) {
            case "orderQueryForMail":
                if ("1".equals(text(order, "order_status"))) {
                    // paid, not shipped yet: the items still to ship, each to be changed or waited for (ReturnProductsComponent)
                    JsonArray items = orderBean(order).getAsJsonArray("items");
                    for (JsonElement item : items) {
                        item.getAsJsonObject().addProperty("dispatchTime", "7-10 days");
                    }
                    pushAi(session, "Some items of order " + orderNo + " are still waiting to ship.", obj("formId",
                            "orderQueryResultRemaining", "orderNo", orderNo, "titleTop", "Order " + orderNo, "title",
                            "Change these items or wait for them?", "itemTitle", "Dispatch: ", "showRemaining", items));
                    break;
                }
                pushAi(session, "Order " + orderNo + " is " + text(order, "order_status_str") + ": "
                        + order.getAsJsonArray("goods_list").size() + " item(s), total $" + text(order, "order_amount") + ".", null);
                break;
            case "orderQueryResultRemaining": {
                // the visitor's choice for the items still to ship, kept on the order
                JsonArray change = event.has("changeItems") && event.get("changeItems").isJsonArray() ? event.getAsJsonArray("changeItems") : new JsonArray();
                JsonArray wait = event.has("waiteItems") && event.get("waiteItems").isJsonArray() ? event.getAsJsonArray("waiteItems") : new JsonArray();
                order.add("remaining_choice", obj("change", change, "wait", wait));
                pushAi(session, "Noted for order " + orderNo + ": " + change.size() + " item(s) to change, " + wait.size()
                        + " item(s) to wait for.", null);
                break;
            }
            case "cancelOrderForMail": {
                if (!"0".equals(text(order, "order_status"))) {
                    pushAi(session, "Only an unpaid order can be cancelled.", null);
                    break;
                }
                // CancelOrderProductsComponent, then CancelReasonComponent's reasons and refund methods
                pushAi(session, "Please confirm the cancellation of order " + orderNo + ".", obj("formId", "cancelOrderSecondConfirm",
                        "orderNo", orderNo, "titleApp", "These items will be cancelled", "packageInfo",
                        orderBean(order).get("items"), "remainingPrice", text(order, "order_amount"), "confirm", "Next",
                        "cancelReason", obj("changed_mind", "I changed my mind", "wrong_order", "I ordered by mistake"),
                        "refundMethod", obj("original", "Original payment method", "wallet", "Store credit"),
                        "submitFormApp", "Cancelling your order"));
                break;
            }
            case "cancelOrderSecondConfirm": {
                if (text(event, "cancelReason").isEmpty() || text(event, "refundMethod").isEmpty()) {
                    pushAi(session, "Please choose a reason and a refund method.", null);
                    break;
                }
                JsonObject answer = shop.cancelOrderOf(email, orderNo);
                pushAi(session, "11".equals(text(order, "order_status")) ? "Order " + orderNo + " has been cancelled."
                        : text(answer, "msg"), null);
                break;
            }
            case "alterAddressForMail": {
                // the order's address as EditAddressActivity reads it; a tap on the card opens the form
                JsonObject a = order.getAsJsonObject("address_info");
                pushAi(session, "Order " + orderNo + " ships to " + text(a, "addressline1") + ", " + text(a, "city")
                        + ". Tap to change the address.", obj("formId", "alterAddressSecondConfirm", "orderNo", orderNo,
                        "changeAddressTip", "Change the address of order " + orderNo, "confirmTitle", "Ship to this address?",
                        "addressInfo", obj("consigneeName", text(a, "firstname") + " " + text(a, "lastname"), "addressLine1",
                                text(a, "addressline1"), "addressLine2", text(a, "addressline2"), "city", text(a, "city"),
                                "province", text(a, "province"), "postalCode", text(a, "zipcode"), "countryCode", text(a, "country"),
                                "countryName", text(a, "country"), "phoneNumber", text(a, "tel"))));
                break;
            }
            case "alterAddressSecondConfirm": {
                // the visitor's new address, on this order only (the address book keeps its entry)
                if (!"0".equals(text(order, "order_status")) && !"1".equals(text(order, "order_status"))) {
                    pushAi(session, "The address of a shipped order can't be changed.", null);
                    break;
                }
                JsonObject a = order.getAsJsonObject("address_info").deepCopy();
                String[][] fields = {{"addressLine1", "addressline1", "address"}, {"addressLine2", "addressline2", ""},
                        {"city", "city", "city"}, {"province", "province", "province"}, {"postalCode", "zipcode", "zipcode"},
                        {"phoneNumber", "tel", "tel"}};
                for (String[] f : fields) {
                    a.addProperty(f[1], text(event, f[0]));
                    if (!f[2].isEmpty()) {
                        order.addProperty(f[2], text(event, f[0]));
                    }
                }
                order.add("address_info", a);
                order.addProperty("consignee", text(event, "consigneeName"));
                pushAi(session, "Order " + orderNo + " now ships to " + text(a, "addressline1") + ", " + text(a, "city") + ".", null);
                break;
            }
            default:
                pushAi(session, "Sorry, we can't help with that here.", null);
        }
    }

    /** The AI's message, with its card (AiTemplate, dataType "card") when there is one, stored and pushed. */
    private JsonObject pushAi(String session, String text, JsonObject card) {
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject m = obj("_id", id, "msgid", id, "source", 1, "from", "AI", "message", text, "visitorMsgStatus", 0);
        if (card != null) {
            m.add("template", obj("dataType", "card", "data", card));
        }
        store(session, m);
        SocketIOClient client = clients.get(session);
        if (client != null) {
            client.sendEvent("receiveMsg", wire(obj("success", true, "data", m)));
        }
        return m.deepCopy();
    }

    /** A shop order in the shape of com.im.sdk.bean.ai.OrderBean, its goods as ai.Product. */
    static JsonObject orderBean(JsonObject order) {
        JsonArray items = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("goods_list")) {
            JsonObject g = e.getAsJsonObject();
            items.add(obj("productName", text(g, "goods_title"), "sku", text(g, "goods_sn"), "image", text(g, "goods_img"),
                    "price", text(g, "goods_price"), "quantity", Shop.number(g, "goods_number", 1), "processStatus",
                    text(order, "order_status_str")));
        }
        return obj("orderNumber", text(order, "order_sn"), "purchaseDate", text(order, "order_time"), "orderStatus",
                text(order, "order_status_str"), "paymentStatusEn", "1".equals(text(order, "pay_status")) ? "Paid" : "Unpaid",
                "totalPrice", "$" + text(order, "order_amount"), "items", items);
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
        // AbandonBean: isValid "true" asks the visitor to rate a talk an agent took part in, once a session.
        boolean rate = joined.remove(session) && !hosts.surveyed(session);
        return obj("success", true, "data", obj("isValid", String.valueOf(rate), "cuewords", "The chat has ended.",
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
