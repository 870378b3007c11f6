package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valvato.app.rosegal.natives.EncryptionAndDecryption;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's servers, which can't be had: one small HTTP server on 127.0.0.1 for the
 * shop API (api_andriod_&lt;ver&gt;/user.php|common.php|cart.php), the CMS, message, push-statistics,
 * campaign-page, community and search-word hosts, the H5 pages and the IM chat HTTP host, and beside it
 * the IM chat's socket.io server ({@link ImSocket}, on a port of its own). Answers
 * are computed from the request and an in-memory store ({@link Shop}) over the made-up catalogue
 * in backend/catalogue.json; nothing is canned.
 *
 * <p>Started in-process: {@code BackendServer server = BackendServer.start();} then
 * {@code server.baseUrl()} and {@code server.stop()}. Starting sets the system property
 * {@value #HOST_PROPERTY} (which the app's hosts follow) and, when unset, made-up DES key and IV
 * under {@value #KEY_PROPERTY} and {@value #IV_PROPERTY}, the settings the app's native-key
 * stand-in reads.
 */
public class BackendServer {

    public static final String HOST_PROPERTY = "rosegal.backend";
    public static final String KEY_PROPERTY = "rosegal.des.key";
    public static final String IV_PROPERTY = "rosegal.des.iv";

    private final HttpServer http;
    private final Shop shop;
    private final Hosts hosts;
    private ImSocket imSocket;

    private BackendServer(HttpServer http) {
        this.http = http;
        this.shop = new Shop(Catalogue.load());
        this.hosts = new Hosts(shop);
    }

    /** Starts a server on 127.0.0.1 on a free port. */
    public static BackendServer start() {
        try {
            // A later server of the same run takes the port of the earlier one when it is free, so the app's
            // clients, built once per run on the first address, keep reaching the stand-in.
            String previous = System.getProperty(HOST_PROPERTY);
            HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", previous == null ? 0 : java.net.URI.create(previous).getPort()), 0);
            } catch (IOException taken) {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            }
            BackendServer server = new BackendServer(http);
            server.shop.baseUrl = server.baseUrl();
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            // The app's key stand-in makes up the keys when they are unset; both sides then read the same ones.
            EncryptionAndDecryption.getRoseGalDESApiKey();
            EncryptionAndDecryption.getRoseGalDESApiVI();
            System.setProperty(HOST_PROPERTY, server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** Like {@code http://127.0.0.1:PORT}, no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Shop shop() {
        return shop;
    }

    /** The IM chat's socket.io server over the same store, started on first use; IMSdk.requestRoot points at its url(). */
    public synchronized ImSocket imSocket() {
        if (imSocket == null) {
            imSocket = new ImSocket(shop, hosts);
        }
        return imSocket;
    }

    public void stop() {
        http.stop(0);
        if (imSocket != null) {
            imSocket.stop();
        }
    }

    /** Runs the stand-in until the process is ended; prints its base URL. */
    public static void main(String[] args) {
        BackendServer server = start();
        System.out.println(HOST_PROPERTY + "=" + server.baseUrl());
        System.out.println(KEY_PROPERTY + "=" + System.getProperty(KEY_PROPERTY));
        System.out.println(IV_PROPERTY + "=" + System.getProperty(IV_PROPERTY));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // Hosts with or without a trailing slash give "//"; both mean one slash.
            // A request line like "//cmsjsondata/x.json" would read as a host: take the path as sent.
            String sent = exchange.getRequestURI().toString().replaceFirst("^[a-z]+://[^/]+", "").replaceFirst("[?#].*$", "");
            String path = URLDecoder.decode(sent, StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
            Request request = new Request(exchange, path);
            Reply reply;
            int script = path.indexOf("/api_andriod_");
            if (script >= 0 && path.endsWith(".php") && !path.contains("eload_admin")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                boolean encrypted = name.equals("user.php") || name.equals("cart.php");
                JsonElement answer = shop.call(request.form.getOrDefault("m_action", ""), request.param(), request);
                String body = answer.toString();
                reply = new Reply(200, "application/json; charset=utf-8", encrypted ? Des.encrypt(body) : body);
            } else {
                reply = hosts.route(path, request);
            }
            byte[] bytes = reply.data != null ? reply.data : reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            // The app's clients retry no failed connection: none is kept for a later server of the run.
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] bytes = ("{\"status\":1,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** One answer: status code, content type and text. */
    static class Reply {
        final int code;
        final String type;
        final String body;
        /** A binary body (an image), sent instead of the text when set. */
        byte[] data;

        Reply(int code, String type, String body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString());
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html);
        }

        static Reply png(byte[] png) {
            Reply reply = new Reply(200, "image/png", "");
            reply.data = png;
            return reply;
        }

        static Reply notFound(String path) {
            return new Reply(404, "text/plain; charset=utf-8", "not served: " + path);
        }
    }

    /**
     * The request's fields: the query, then a form, JSON or multipart body (its file parts in files). The
     * community host's signer wraps a body as form fields "data" (the JSON text) and "token".
     */
    static class Request {
        final String path;
        final String method;
        final Map<String, String> form = new LinkedHashMap<>();
        /** The file parts of a multipart body, by part name. */
        final Map<String, byte[]> files = new LinkedHashMap<>();
        JsonObject json = new JsonObject();

        Request(HttpExchange exchange, String path) throws IOException {
            this.path = path;
            this.method = exchange.getRequestMethod();
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] raw = readAll(exchange.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            String trimmed = body.trim();
            if (trimmed.startsWith("{")) {
                json = JsonParser.parseString(trimmed).getAsJsonObject();
            } else if (type.startsWith("multipart/")) {
                parseMultipart(new String(raw, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9));
            } else {
                parseForm(body);
            }
            String data = form.get("data");
            if (data != null && data.trim().startsWith("{")) {
                json = JsonParser.parseString(data).getAsJsonObject();
            } else if (data != null && data.contains("=") && form.containsKey("token")) {
                parseForm(data);
            }
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    form.putIfAbsent(e.getKey(), e.getValue().getAsString());
                }
            }
        }

        String get(String name) {
            return form.getOrDefault(name, "");
        }

        /** m_param as JSON: plain, or DES-encrypted as the app's encryptor sends it. */
        JsonObject param() {
            if (json.has("m_param") && json.get("m_param").isJsonObject()) {
                return json.getAsJsonObject("m_param");
            }
            String raw = form.get("m_param");
            if (raw == null || raw.trim().isEmpty()) {
                return new JsonObject();
            }
            String text = raw.trim();
            if (!text.startsWith("{") && !text.startsWith("[")) {
                text = Des.decrypt(text);
            }
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonArray()) {
                JsonObject wrapped = parsed.getAsJsonArray().size() > 0 && parsed.getAsJsonArray().get(0).isJsonObject()
                        ? parsed.getAsJsonArray().get(0).getAsJsonObject().deepCopy() : new JsonObject();
                wrapped.add("list", parsed);
                return wrapped;
            }
            return parsed.getAsJsonObject();
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(String body, String boundary) {
            for (String part : body.split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                String value = part.substring(head + 4);
                // the body was read byte for byte (ISO-8859-1): a file keeps its bytes, a text part is UTF-8
                byte[] bytes = (value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, head).contains("filename=")) {
                    files.put(key, bytes);
                } else {
                    form.put(key, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * DES (CBC, PKCS5 padding, Base64 text) with the key and IV of the system properties that the
     * app's native-key stand-in reads: the first 8 bytes of each.
     */
    static final class Des {
        private Des() {
        }

        static String encrypt(String text) {
            try {
                return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException("DES encrypt failed", e);
            }
        }

        static String decrypt(String text) {
            try {
                byte[] bytes = Base64.getMimeDecoder().decode(text);
                return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IllegalArgumentException("m_param is neither JSON nor DES text of the shared key", e);
            }
        }

        private static Cipher cipher(int mode) throws Exception {
            byte[] key = eight(System.getProperty(KEY_PROPERTY, ""));
            byte[] iv = eight(System.getProperty(IV_PROPERTY, ""));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(iv));
            return cipher;
        }

        private static byte[] eight(String text) {
            byte[] out = new byte[8];
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bytes, 0, out, 0, Math.min(8, bytes.length));
            return out;
        }
    }
}
