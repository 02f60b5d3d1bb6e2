// Stand-in for the app's API server: a loopback HTTP server that answers the API methods the app
// calls by working over a JSON data store.
//
// Run: java -cp gson-2.10.1.jar:<classes> stubs.ApiStubServer <data.json> [port]
// The app POSTs form-encoded params to /method/<name>; every answer is {"response": ...} or
// {"error": {"error_code": n, "error_msg": "..."}}, computed from the store. The store is one Gson
// JsonObject; all access to it is synchronized on lock().
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiStubServer {

    /** One API method: takes the request params, returns the "response" value. */
    @FunctionalInterface
    public interface Handler {
        JsonElement call(Map<String, String> params);
    }

    /** Thrown by a handler to answer with {"error": {"error_code": code, "error_msg": msg}}. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final int MAX_WAIT_SECONDS = 25;

    private final Object lock = new Object();
    private final JsonObject store;
    private final Map<String, Handler> methods = new HashMap<>();
    private final Map<String, Handler> paths = new HashMap<>();
    private final Map<String, HttpHandler> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;
    private ExecutorService executor;

    public ApiStubServer(String dataFile) {
        this(load(dataFile));
    }

    /** Uses {@code data} itself as the live store. */
    public ApiStubServer(JsonObject data) {
        store = data;
        handle("account.getCounters", p -> obj(store, "counters"));
        handle("account.getSettings", p -> obj(store, "settings"));
        handle("superApp.get", p -> superAppGet());
        handle("queue.subscribe", this::queueSubscribe);
        handle("queue.check", this::queueCheck);
        handle("queue.unsubscribe", p -> { ids(p); return gson.toJsonTree(1); });
        // Each further part of the app has its methods in a <Part>Methods class of this package,
        // registered here.
        PushesMethods.register(this);
        CatalogMethods.register(this);
        G7Methods.register(this);
        WebAppMethods.register(this);
        ProfileMethods.register(this);
        VoipMethods.register(this);
        StickersMethods.register(this);
        WallMethods.register(this);
        PhotoViewerMethods.register(this);
        SearchMethods.register(this);
        PhotosMethods.register(this);
        StoriesMethods.register(this);
        CommunityMethods.register(this);
    }

    void handle(String method, Handler h) {
        methods.put(method, h);
    }

    /** The handler registered so far for the method, or null. */
    Handler handler(String method) {
        return methods.get(method);
    }

    /** Answers GET {@code path} (an outside service's REST call) with the handler's JSON as the body. */
    void handlePath(String path, Handler h) {
        paths.put(path, h);
    }

    /** Serves paths other than /method/ (an OAuth or upload server), from start() on. */
    void route(String path, HttpHandler h) {
        routes.put(path, h);
    }

    // ---- lifecycle ----

    public ApiStubServer start() {
        return start(0);
    }

    public ApiStubServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(); // so a waiting queue.check doesn't block others
        server.setExecutor(executor);
        server.createContext("/method/", this::serve);
        paths.forEach((path, h) -> server.createContext(path, ex -> servePath(ex, h)));
        routes.forEach(server::createContext);
        contexts.forEach(server::createContext);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String host() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow(); // wakes handlers still waiting in queue.check
    }

    public JsonObject store() {
        return store;
    }

    public Object lock() {
        return lock;
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: java stubs.ApiStubServer <data.json> [port]");
            System.exit(2);
        }
        ApiStubServer s = new ApiStubServer(args[0]);
        s.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(s.host());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String method = ex.getRequestURI().getPath().substring("/method/".length());

        JsonObject answer = new JsonObject();
        String body;
        synchronized (lock) {
            try {
                Handler h = methods.get(method);
                if (h == null) throw new ApiError(3, "Unknown method passed");
                answer.add("response", h.call(params));
            } catch (ApiError e) {
                answer.add("error", error(e.code, e.getMessage()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer.add("error", error(10, "Internal server error"));
            }
            body = gson.toJson(answer);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void servePath(HttpExchange ex, Handler h) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String body;
        synchronized (lock) {
            body = gson.toJson(h.call(params));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static JsonObject error(int code, String msg) {
        JsonObject e = new JsonObject();
        e.addProperty("error_code", code);
        e.addProperty("error_msg", msg);
        return e;
    }

    // ---- methods ----

    private JsonElement superAppGet() {
        JsonArray widgets = arr(store, "super_app_widgets");
        Set<Long> used = new HashSet<>();
        for (JsonElement w : widgets) {
            for (JsonElement item : arr(w.getAsJsonObject(), "items")) {
                JsonElement id = item.getAsJsonObject().get("app_id");
                if (id != null) used.add(id.getAsLong());
            }
        }
        JsonArray apps = new JsonArray();
        for (JsonElement app : arr(store, "apps")) {
            if (used.contains(app.getAsJsonObject().get("id").getAsLong())) apps.add(app);
        }
        JsonObject r = new JsonObject();
        r.add("widgets", widgets);
        r.add("apps", apps);
        return r;
    }

    private JsonElement queueSubscribe(Map<String, String> p) {
        JsonArray queues = new JsonArray();
        JsonArray errors = new JsonArray();
        for (String id : ids(p)) {
            JsonObject q = queue(id);
            JsonObject entry = new JsonObject();
            entry.addProperty("queue_id", id);
            if (q == null) {
                entry.addProperty("error_code", 6);
                entry.addProperty("error_msg", "Queue not found");
                errors.add(entry);
            } else {
                entry.addProperty("ts", lastTs(q));
                queues.add(entry);
            }
        }
        JsonObject r = new JsonObject();
        r.add("queues", queues);
        r.add("errors", errors);
        return r;
    }

    /** Called holding the lock; lock.wait() lets publish() in meanwhile. */
    private JsonElement queueCheck(Map<String, String> p) {
        String id = need(p, "queue_id");
        long ts = number(need(p, "ts"));
        long wait = Math.max(0, Math.min(MAX_WAIT_SECONDS, p.containsKey("wait") ? number(p.get("wait")) : 1));
        JsonObject q = queue(id);
        if (q == null) throw new ApiError(6, "Queue not found");
        long deadline = System.currentTimeMillis() + wait * 1000;
        try {
            for (long left = wait * 1000; lastTs(q) <= ts && left > 0; left = deadline - System.currentTimeMillis()) {
                lock.wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt(); // server stopping: answer with what there is
        }
        JsonArray events = new JsonArray();
        for (JsonElement e : arr(q, "events")) {
            if (e.getAsJsonObject().get("ts").getAsLong() > ts) events.add(e.getAsJsonObject().get("data"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("ts", lastTs(q));
        r.add("events", events);
        return r;
    }

    // ---- writes used by tests ----

    /** Appends {@code event} to queue {@code queueId} (creating the queue) with the next ts; wakes queue.check. */
    public void publish(String queueId, JsonObject event) {
        synchronized (lock) {
            JsonObject q = queue(queueId);
            if (q == null) {
                q = new JsonObject();
                queues().add(queueId, q);
            }
            if (!q.has("events")) q.add("events", new JsonArray());
            long ts = lastTs(q) + 1;
            JsonObject entry = new JsonObject();
            entry.addProperty("ts", ts);
            entry.add("data", event.deepCopy());
            q.getAsJsonArray("events").add(entry);
            q.addProperty("ts", ts);
            lock.notifyAll();
        }
    }

    /** Sets the vk_pay widget's balance and publishes {"balance": balance} to vkpay_balance_<me.id>. */
    public void setBalance(long balance) {
        synchronized (lock) {
            for (JsonElement w : arr(store, "super_app_widgets")) {
                JsonObject widget = w.getAsJsonObject();
                JsonElement type = widget.get("type");
                if (type != null && type.getAsString().equals("vk_pay")) widget.addProperty("balance", balance);
            }
            String queueId = balanceQueueId();
            if (queueId == null) throw new IllegalStateException("store has no me.id");
            JsonObject event = new JsonObject();
            event.addProperty("balance", balance);
            publish(queueId, event);
        }
    }

    // ---- store helpers (call holding the lock) ----

    /** The queue with this id, creating the VK Pay balance queue on first use; null if there is none. */
    private JsonObject queue(String id) {
        JsonObject queues = obj(store, "queues");
        if (queues.has(id)) return queues.getAsJsonObject(id);
        if (!id.equals(balanceQueueId())) return null;
        JsonObject q = new JsonObject();
        q.addProperty("ts", 0);
        q.add("events", new JsonArray());
        queues().add(id, q);
        return q;
    }

    /** The store's "queues" object, added empty if missing. */
    private JsonObject queues() {
        if (!store.has("queues")) store.add("queues", new JsonObject());
        return store.getAsJsonObject("queues");
    }

    private String balanceQueueId() {
        JsonElement id = obj(store, "me").get("id");
        return id == null ? null : "vkpay_balance_" + id.getAsLong();
    }

    private static long lastTs(JsonObject q) {
        return q.has("ts") ? q.get("ts").getAsLong() : 0;
    }

    /** The object under {@code key}, or a new empty one (not added) if missing. */
    static JsonObject obj(JsonObject parent, String key) {
        return parent.has(key) ? parent.getAsJsonObject(key) : new JsonObject();
    }

    /** The array under {@code key}, or a new empty one (not added) if missing. */
    static JsonArray arr(JsonObject parent, String key) {
        return parent.has(key) ? parent.getAsJsonArray(key) : new JsonArray();
    }

    // ---- params ----

    static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw missing();
        return v;
    }

    static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw missing();
        }
    }

    static String[] ids(Map<String, String> p) {
        String[] ids = need(p, "queue_ids").trim().split("\\s*,\\s*");
        if (ids.length == 0) throw missing();
        for (String id : ids) if (id.isEmpty()) throw missing();
        return ids;
    }

    static ApiError missing() {
        return new ApiError(100, "One of the parameters specified was missing or invalid");
    }

    private static JsonObject load(String dataFile) {
        try {
            return JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- further endpoints ----

    private final Map<String, com.sun.net.httpserver.HttpHandler> contexts = new HashMap<>();

    /** Serves path with h besides /method/ (a part's own server, such as a long poll); call before start(). */
    void context(String path, com.sun.net.httpserver.HttpHandler h) {
        contexts.put(path, h);
    }
}
