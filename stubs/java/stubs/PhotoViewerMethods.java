// Stand-in server methods of the photo viewer and the chat's message list: a conversation's
// messages with their photos, documents and videos (messages.getHistory), a photo's counters
// (photos.getById), likes (likes.add/delete), people tags (photos.getTags), tagged goods
// (tags.getTaggedGoods), deleting a photo (photos.delete) and saving a document (docs.add).
// Computed from the store's "photos", "docs", "chat_history" and "me".
package stubs;

import static stubs.ApiStubServer.arr;
import static stubs.ApiStubServer.missing;
import static stubs.ApiStubServer.need;
import static stubs.ApiStubServer.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class PhotoViewerMethods {
    private final ApiStubServer s;
    private final JsonObject store;

    private PhotoViewerMethods(ApiStubServer s) {
        this.s = s;
        this.store = s.store();
    }

    static void register(ApiStubServer s) {
        PhotoViewerMethods m = new PhotoViewerMethods(s);
        s.handle("messages.getHistory", p -> m.locked(() -> m.getHistory(p)));
        s.handle("photos.getById", p -> m.locked(() -> m.getById(p)));
        s.handle("likes.add", p -> m.locked(() -> m.like(p, true)));
        s.handle("likes.delete", p -> m.locked(() -> m.like(p, false)));
        s.handle("photos.getTags", p -> m.locked(() -> m.photo(p, "photo_id").has("tags") ? m.photo(p, "photo_id").get("tags").deepCopy() : new JsonArray()));
        s.handle("tags.getTaggedGoods", p -> m.locked(() -> m.taggedGoods(p)));
        s.handle("photos.delete", p -> m.locked(() -> m.deletePhoto(p)));
        s.handle("docs.add", p -> m.locked(() -> m.addDoc(p)));
    }

    private interface Body {
        JsonElement run();
    }

    private JsonElement locked(Body body) {
        synchronized (s.lock()) {
            return body.run();
        }
    }

    private long me() {
        return store.getAsJsonObject("me").get("id").getAsLong();
    }

    // ---- methods ----

    /** The conversation's last messages, newest first, with photos and documents from the store. */
    private JsonElement getHistory(Map<String, String> p) {
        long peer = number(need(p, "peer_id"));
        int count = p.containsKey("count") ? (int) number(p.get("count")) : 20;
        List<JsonObject> msgs = new ArrayList<>();
        for (JsonElement e : arr(store, "chat_history")) {
            if (e.getAsJsonObject().get("peer_id").getAsLong() == peer) msgs.add(e.getAsJsonObject());
        }
        Collections.reverse(msgs);
        JsonArray items = new JsonArray();
        // Only the newest count messages are returned; messages.getHistory in the real API also
        // takes offset and start_message_id for paging, and neither is read here.
        for (JsonObject msg : msgs.subList(0, Math.min(count, msgs.size()))) {
            JsonObject out = msg.deepCopy();
            JsonArray attachments = new JsonArray();
            for (JsonElement a : arr(msg, "attachments")) {
                JsonObject attach = a.getAsJsonObject().deepCopy();
                String type = attach.get("type").getAsString();
                JsonElement ref = attach.get(type);
                if (ref.isJsonPrimitive()) {
                    String[] ids = ref.getAsString().split("_");
                    JsonObject item = find(type.equals("photo") ? "photos" : "docs", number(ids[0]), number(ids[1]));
                    if (item == null) continue;
                    attach.add(type, type.equals("photo") ? basicPhoto(item) : item.deepCopy());
                }
                attachments.add(attach);
            }
            out.add("attachments", attachments);
            items.add(out);
        }
        JsonObject r = new JsonObject();
        r.addProperty("count", msgs.size());
        r.add("items", items);
        return r;
    }

    private JsonElement getById(Map<String, String> p) {
        JsonArray items = new JsonArray();
        boolean extended = "1".equals(p.get("extended"));
        for (String ref : need(p, "photos").split(",")) {
            String[] parts = ref.trim().split("_");
            if (parts.length < 2) throw missing();
            JsonObject photo = find("photos", number(parts[0]), number(parts[1]));
            if (photo == null || !keyMatches(photo, parts.length > 2 ? parts[2] : null)) continue;
            items.add(extended ? extendedPhoto(photo) : basicPhoto(photo));
        }
        return items;
    }

    /** Likes or unlikes a photo of the store as the "me" user; the answer is the new count. */
    private JsonElement like(Map<String, String> p, boolean add) {
        if (!"photo".equals(need(p, "type"))) throw missing();
        JsonObject photo = photo(p, "item_id");
        JsonArray likes = photo.has("likes") ? photo.getAsJsonArray("likes") : new JsonArray();
        JsonPrimitive me = new JsonPrimitive(me());
        if (add && !likes.contains(me)) likes.add(me);
        if (!add) likes.remove(me);
        photo.add("likes", likes);
        JsonObject r = new JsonObject();
        r.addProperty("likes", likes.size());
        return r;
    }

    private JsonElement taggedGoods(Map<String, String> p) {
        if (!"photo".equals(need(p, "content_type"))) throw missing();
        JsonObject photo = photo(p, "content_id");
        JsonArray goods = arr(photo, "tagged_goods");
        JsonObject r = new JsonObject();
        r.addProperty("count", goods.size());
        r.add("items", goods.deepCopy());
        return r;
    }

    private JsonElement deletePhoto(Map<String, String> p) {
        JsonObject photo = photo(p, "photo_id");
        if (photo.get("owner_id").getAsLong() != me()) throw new ApiStubServer.ApiError(15, "Access denied");
        arr(store, "photos").remove(photo);
        return new JsonPrimitive(1);
    }

    /** Copies another owner's document to the "me" user; the answer is the copy's id. */
    private JsonElement addDoc(Map<String, String> p) {
        JsonObject doc = find("docs", number(need(p, "owner_id")), number(need(p, "doc_id")));
        if (doc == null) throw new ApiStubServer.ApiError(1150, "Invalid document id");
        if (!keyMatches(doc, p.get("access_key"))) throw new ApiStubServer.ApiError(15, "Access denied");
        long id = 0;
        for (JsonElement e : arr(store, "docs")) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
        JsonObject copy = doc.deepCopy();
        copy.addProperty("id", id + 1);
        copy.addProperty("owner_id", me());
        copy.remove("access_key");
        store.getAsJsonArray("docs").add(copy);
        return new JsonPrimitive(id + 1);
    }

    // ---- store ----

    private JsonObject photo(Map<String, String> p, String idParam) {
        JsonObject photo = find("photos", number(need(p, "owner_id")), number(need(p, idParam)));
        if (photo == null || !keyMatches(photo, p.get("access_key"))) throw new ApiStubServer.ApiError(200, "Access denied: photo not found");
        return photo;
    }

    private JsonObject find(String key, long ownerId, long id) {
        for (JsonElement e : arr(store, key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("owner_id").getAsLong() == ownerId && o.get("id").getAsLong() == id) return o;
        }
        return null;
    }

    /** An item with an access key is only given to those who send it. */
    private static boolean keyMatches(JsonObject item, String accessKey) {
        return !item.has("access_key") || item.get("access_key").getAsString().equals(accessKey);
    }

    private static JsonObject basicPhoto(JsonObject photo) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"id", "owner_id", "album_id", "date", "sizes", "access_key", "user_id"}) {
            if (photo.has(k)) out.add(k, photo.get(k).deepCopy());
        }
        return out;
    }

    private JsonObject extendedPhoto(JsonObject photo) {
        JsonObject out = photo.deepCopy();
        JsonArray likes = arr(photo, "likes");
        JsonObject l = new JsonObject();
        l.addProperty("count", likes.size());
        l.addProperty("user_likes", likes.contains(new JsonPrimitive(me())) ? 1 : 0);
        out.add("likes", l);
        out.add("comments", count(photo.has("comments") ? photo.get("comments").getAsInt() : 0));
        out.add("reposts", count(photo.has("reposts") ? photo.get("reposts").getAsInt() : 0));
        out.add("tags", count(arr(photo, "tags").size()));
        out.addProperty("has_tagged_goods", arr(photo, "tagged_goods").size() > 0 ? 1 : 0);
        out.remove("tagged_goods");
        return out;
    }

    private static JsonObject count(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return o;
    }
}
