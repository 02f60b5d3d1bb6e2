// The stand-in server's methods for calls: users.get and groups.getById (the call screen's peer
// and the community a call is made for, from the store's "users" and "groups"), and the calls'
// event long poll: voip.getLongPollServer names the long-poll server, which is this server's
// /voip_lp (GET ?act=a_check&key&ts&wait). Its state is the store's "voip_longpoll":
// {"key", "ts", "updates": [{"ts", "update"}]}. Answers: {"ts", "updates"} once an update past the
// asked ts exists or wait runs out; {"failed": 2} for a key that is not the current one;
// {"failed": 1, "ts"} when the asked ts is ahead of the server or the updates after it are gone;
// HTTP 502 while "down" is set. /voip_masks serves the mask engine's catalog, the store's "voip_masks".
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class VoipMethods {

    private VoipMethods() {
    }

    static void register(ApiStubServer s) {
        s.handle("voip.getLongPollServer", p -> {
            JsonObject lp = longPoll(s);
            JsonObject r = new JsonObject();
            r.addProperty("server", s.host() + "/voip_lp");
            r.addProperty("key", lp.get("key").getAsString());
            r.addProperty("ts", lp.get("ts").getAsString());
            return r;
        });
        s.context("/voip_lp", ex -> poll(s, ex));
        s.handlePath("/voip_masks", p -> ApiStubServer.arr(s.store(), "voip_masks"));
    }

    private static String need(Map<String, String> p, String key) {
        return ApiStubServer.need(p, key);
    }

    private static JsonObject longPoll(ApiStubServer s) {
        if (!s.store().has("voip_longpoll")) throw new ApiStubServer.ApiError(10, "Internal server error");
        return s.store().getAsJsonObject("voip_longpoll");
    }

    private static void poll(ApiStubServer s, HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        JsonObject answer = new JsonObject();
        synchronized (s.lock()) {
            JsonObject lp = longPoll(s);
            long wait = Math.max(0, Math.min(ApiStubServer.MAX_WAIT_SECONDS, number(p.get("wait"), 0)));
            long ts = number(p.get("ts"), -1);
            long deadline = System.currentTimeMillis() + wait * 1000;
            String at = p.get("key") + ":" + ts;
            park(lp, at, 1);
            try {
                for (long left = wait * 1000; !down(lp) && keyOk(lp, p) && lp.get("ts").getAsLong() == ts && left > 0; left = deadline - System.currentTimeMillis()) {
                    s.lock().wait(left);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // server stopping: answer with what there is
            } finally {
                park(lp, at, -1);
            }
            long now = lp.get("ts").getAsLong();
            JsonArray updates = new JsonArray();
            long first = Long.MAX_VALUE;
            for (JsonElement e : ApiStubServer.arr(lp, "updates")) {
                long uts = e.getAsJsonObject().get("ts").getAsLong();
                if (uts > ts) {
                    updates.add(e.getAsJsonObject().get("update"));
                    first = Math.min(first, uts);
                }
            }
            if (down(lp)) {
                lp.addProperty("refused", lp.has("refused") ? lp.get("refused").getAsInt() + 1 : 1);
                answer = null;
            } else if (!keyOk(lp, p)) {
                answer.addProperty("failed", 2);
            } else if (ts < 0 || ts > now || (now > ts && first != ts + 1)) {
                answer.addProperty("failed", 1);
                answer.addProperty("ts", String.valueOf(now));
            } else {
                answer.addProperty("ts", String.valueOf(now));
                answer.add("updates", updates);
            }
        }
        byte[] bytes = (answer == null ? "Bad Gateway" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 502 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Counts the polls waiting at "key:ts" under "parked". */
    private static void park(JsonObject lp, String at, int change) {
        if (!lp.has("parked")) lp.add("parked", new JsonObject());
        JsonObject parked = lp.getAsJsonObject("parked");
        parked.addProperty(at, (parked.has(at) ? parked.get(at).getAsInt() : 0) + change);
    }

    /** A test sets "down" to make the long-poll server answer 502 with no JSON; "refused" counts those answers. */
    private static boolean down(JsonObject lp) {
        return lp.has("down") && lp.get("down").getAsBoolean();
    }

    private static boolean keyOk(JsonObject lp, Map<String, String> p) {
        return lp.get("key").getAsString().equals(p.get("key"));
    }

    private static long number(String s, long otherwise) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException | NullPointerException e) {
            return otherwise;
        }
    }

    // ---- used by tests ----

    /** Whether a poll waits at the current key and ts, so that the next update goes to it. */
    public static boolean parked(ApiStubServer s) {
        synchronized (s.lock()) {
            JsonObject lp = longPoll(s);
            JsonElement n = ApiStubServer.obj(lp, "parked").get(lp.get("key").getAsString() + ":" + lp.get("ts").getAsString());
            return n != null && n.getAsInt() > 0;
        }
    }

    /** Adds [115, event] as the long poll's next update and wakes waiting polls. */
    public static void publish(ApiStubServer s, JsonObject event) {
        synchronized (s.lock()) {
            JsonObject lp = longPoll(s);
            long ts = lp.get("ts").getAsLong() + 1;
            JsonArray update = new JsonArray();
            update.add(115);
            update.add(event);
            JsonObject entry = new JsonObject();
            entry.addProperty("ts", ts);
            entry.add("update", update);
            if (!lp.has("updates")) lp.add("updates", new JsonArray());
            lp.getAsJsonArray("updates").add(entry);
            lp.addProperty("ts", ts);
            s.lock().notifyAll();
        }
    }
}
