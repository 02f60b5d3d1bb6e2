// The stand-in server's methods for pushes and the messenger: device registration for pushes and
// its silence mode, conversations by id (with the profiles of their people) and sending messages.
// Store keys: "push_devices" (by device id), "conversations", "im_users", "sent_messages".
package stubs;

import static stubs.ApiStubServer.arr;
import static stubs.ApiStubServer.need;
import static stubs.ApiStubServer.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class PushesMethods {

    private PushesMethods() {
    }

    static void register(ApiStubServer s) {
        JsonObject store = s.store();
        s.handle("account.registerDevice", p -> {
            synchronized (s.lock()) {
                JsonObject devices = devices(store);
                JsonObject old = devices.has(need(p, "device_id")) ? devices.getAsJsonObject(p.get("device_id")) : null;
                JsonObject device = new JsonObject();
                device.addProperty("token", need(p, "token"));
                device.addProperty("app_version", p.get("app_version"));
                device.addProperty("companion_apps", p.get("companion_apps"));
                device.addProperty("registrations", old == null ? 1 : old.get("registrations").getAsInt() + 1);
                devices.add(p.get("device_id"), device);
                return new JsonPrimitive(1);
            }
        });
        s.handle("account.unregisterDevice", p -> {
            synchronized (s.lock()) {
                devices(store).remove(need(p, "device_id"));
                return new JsonPrimitive(1);
            }
        });
        s.handle("account.setSilenceMode", p -> {
            synchronized (s.lock()) {
                JsonObject device = devices(store).getAsJsonObject(need(p, "device_id"));
                if (device == null) throw new ApiStubServer.ApiError(15, "Access denied: device is not registered");
                device.addProperty("silence_time", number(need(p, "time")));
                return new JsonPrimitive(1);
            }
        });
        s.handle("messages.getConversationsById", p -> {
            synchronized (s.lock()) {
                JsonArray items = new JsonArray();
                Set<Long> people = new LinkedHashSet<>();
                for (String id : need(p, "peer_ids").split(",")) {
                    JsonObject c = conversation(store, number(id));
                    if (c != null) items.add(item(c, people));
                }
                JsonObject r = new JsonObject();
                r.addProperty("count", items.size());
                r.add("items", items);
                if ("1".equals(p.get("extended"))) {
                    JsonArray profiles = new JsonArray();
                    for (JsonElement u : arr(store, "im_users")) {
                        if (people.contains(u.getAsJsonObject().get("id").getAsLong())) profiles.add(u);
                    }
                    r.add("profiles", profiles);
                }
                return r;
            }
        });
        s.handle("messages.send", p -> {
            synchronized (s.lock()) {
                JsonObject c = conversation(store, number(need(p, "peer_id")));
                if (c == null || (c.has("can_write") && !c.get("can_write").getAsBoolean())) {
                    throw new ApiStubServer.ApiError(7, "Permission to perform this action is denied");
                }
                if (!store.has("sent_messages")) store.add("sent_messages", new JsonArray());
                JsonArray sent = store.getAsJsonArray("sent_messages");
                JsonObject msg = new JsonObject();
                // The id is the number of messages sent so far plus one, and random_id is never
                // read, although the VK API requires it with messages.send.
                msg.addProperty("id", sent.size() + 1);
                msg.addProperty("peer_id", c.get("peer_id").getAsLong());
                msg.add("from_id", store.getAsJsonObject("me").get("id"));
                msg.addProperty("text", need(p, "message"));
                sent.add(msg);
                return msg.get("id");
            }
        });
    }

    private static JsonObject devices(JsonObject store) {
        if (!store.has("push_devices")) store.add("push_devices", new JsonObject());
        return store.getAsJsonObject("push_devices");
    }

    private static JsonObject conversation(JsonObject store, long peerId) {
        for (JsonElement c : arr(store, "conversations")) {
            if (c.getAsJsonObject().get("peer_id").getAsLong() == peerId) return c.getAsJsonObject();
        }
        return null;
    }

    /** The API's form of a conversation; adds the ids of its people to {@code people}. */
    private static JsonObject item(JsonObject c, Set<Long> people) {
        long peerId = c.get("peer_id").getAsLong();
        JsonObject peer = new JsonObject();
        peer.addProperty("id", peerId);
        // A negative peer id gets the type "user" here; the VK API gives a community's
        // conversation the type "group".
        peer.addProperty("type", peerId > 2000000000L ? "chat" : "user");
        JsonObject item = new JsonObject();
        item.add("peer", peer);
        if (peerId > 2000000000L) {
            JsonObject settings = new JsonObject();
            settings.add("title", c.get("title"));
            if (c.has("photo")) {
                JsonObject photo = new JsonObject();
                photo.add("photo_100", c.get("photo"));
                settings.add("photo", photo);
            }
            settings.add("active_ids", c.get("members"));
            item.add("chat_settings", settings);
            for (JsonElement m : arr(c, "members")) people.add(m.getAsLong());
        } else {
            people.add(peerId);
        }
        if (c.has("message_request")) {
            item.add("message_request_data", c.get("message_request"));
            people.add(c.getAsJsonObject("message_request").get("inviter_id").getAsLong());
        }
        return item;
    }
}
