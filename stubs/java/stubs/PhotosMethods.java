// The stand-in server's photo methods: albums and their photos, tags of the user, album deletion
// and editing, and photo upload (upload server, the upload endpoint itself, and saving), all over
// the store's "photo_albums", "photos" and "photo_tags".
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class PhotosMethods {
    private static final String PLACEHOLDER = "android.resource://com.dalsaza.lite/drawable/ic_app_placeholder";

    private PhotosMethods() {
    }

    static void register(ApiStubServer s) {
        JsonObject store = s.store();
        s.handle("photos.get", p -> {
            long owner = ApiStubServer.number(ApiStubServer.need(p, "owner_id"));
            long albumId = ApiStubServer.number(ApiStubServer.need(p, "album_id"));
            album(store, owner, albumId);
            List<JsonObject> items = photos(store, ph -> ph.get("owner_id").getAsLong() == owner && ph.get("album_id").getAsLong() == albumId);
            if ("1".equals(p.get("rev"))) java.util.Collections.reverse(items);
            return page(items, p);
        });
        s.handle("photos.getUserPhotos", p -> {
            long user = ApiStubServer.number(ApiStubServer.need(p, "user_id"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject tag : tags(store, t -> t.get("user_id").getAsLong() == user)) items.add(photoOf(store, tag));
            return page(items, p);
        });
        s.handle("photos.getNewTags", p -> {
            long me = ApiStubServer.obj(store, "me").get("id").getAsLong();
            List<JsonObject> items = new ArrayList<>();
            JsonArray profiles = new JsonArray();
            for (JsonObject tag : tags(store, t -> t.get("user_id").getAsLong() == me && t.get("confirmed").getAsInt() == 0)) {
                JsonObject item = photoOf(store, tag);
                item.addProperty("tag_id", tag.get("id").getAsLong());
                item.addProperty("placer_id", tag.get("placer_id").getAsLong());
                items.add(item);
                JsonObject placer = user(store, tag.get("placer_id").getAsLong());
                if (placer != null && !profiles.contains(placer)) profiles.add(placer);
            }
            JsonObject r = page(items, p);
            r.add("profiles", profiles);
            return r;
        });
        s.handle("photos.getAlbums", p -> {
            long owner = ApiStubServer.number(ApiStubServer.need(p, "owner_id"));
            JsonArray items = new JsonArray();
            for (JsonElement e : ApiStubServer.arr(store, "photo_albums")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("owner_id").getAsLong() != owner || a.get("id").getAsLong() < 0 && !"1".equals(p.get("need_system"))) continue;
                JsonObject item = a.deepCopy();
                item.addProperty("size", a.get("id").getAsLong() == -9000 ? tags(store, t -> t.get("user_id").getAsLong() == owner).size()
                        : photos(store, ph -> ph.get("owner_id").getAsLong() == owner && ph.get("album_id").equals(a.get("id"))).size());
                items.add(item);
            }
            JsonObject r = new JsonObject();
            r.addProperty("count", items.size());
            r.add("items", items);
            return r;
        });
        s.handle("photos.deleteAlbum", p -> {
            long owner = owner(store, p);
            long albumId = ApiStubServer.number(ApiStubServer.need(p, "album_id"));
            JsonObject album = album(store, owner, albumId);
            if (albumId < 0) throw new ApiStubServer.ApiError(15, "Access denied: system album");
            ApiStubServer.arr(store, "photo_albums").remove(album);
            ApiStubServer.arr(store, "photos").asList().removeIf(e -> e.getAsJsonObject().get("owner_id").getAsLong() == owner
                    && e.getAsJsonObject().get("album_id").getAsLong() == albumId);
            return new com.google.gson.JsonPrimitive(1);
        });
        s.handle("photos.editAlbum", p -> {
            JsonObject album = album(store, ApiStubServer.number(ApiStubServer.need(p, "owner_id")), ApiStubServer.number(ApiStubServer.need(p, "album_id")));
            album.addProperty("title", ApiStubServer.need(p, "title"));
            return new com.google.gson.JsonPrimitive(1);
        });
        s.handle("photos.getUploadServer", p -> {
            long owner = owner(store, p);
            JsonObject album = album(store, owner, ApiStubServer.number(ApiStubServer.need(p, "album_id")));
            if (!album.has("can_upload") || album.get("can_upload").getAsInt() != 1) throw new ApiStubServer.ApiError(15, "Access denied");
            JsonObject r = new JsonObject();
            r.addProperty("upload_url", "http://" + s.host() + "/upload/photo?owner_id=" + owner + "&album_id=" + album.get("id").getAsLong());
            r.addProperty("album_id", album.get("id").getAsLong());
            return r;
        });
        s.route("/upload/photo", ex -> upload(s, ex));
        s.handle("photos.save", p -> {
            long owner = owner(store, p);
            long albumId = ApiStubServer.number(ApiStubServer.need(p, "album_id"));
            JsonObject upload = ApiStubServer.obj(store, "photo_uploads").getAsJsonObject(ApiStubServer.need(p, "hash"));
            String list = JsonParser.parseString(ApiStubServer.need(p, "photos_list")).getAsJsonArray().get(0).getAsJsonObject().get("photo").getAsString();
            if (upload == null || !list.equals(p.get("hash")) || upload.get("owner_id").getAsLong() != owner
                    || upload.get("album_id").getAsLong() != albumId) throw new ApiStubServer.ApiError(121, "Invalid hash");
            ApiStubServer.obj(store, "photo_uploads").remove(p.get("hash"));
            long id = 0;
            for (JsonElement e : ApiStubServer.arr(store, "photos")) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
            JsonObject photo = new JsonObject();
            photo.addProperty("id", id + 1);
            photo.addProperty("owner_id", owner);
            photo.addProperty("album_id", albumId);
            photo.addProperty("text", p.getOrDefault("caption", ""));
            photo.addProperty("bytes", upload.get("bytes").getAsLong());
            store.getAsJsonArray("photos").add(photo);
            JsonArray r = new JsonArray();
            r.add(out(photo));
            return r;
        });
    }

    /** The upload server: keeps the posted body's size under a new hash. */
    private static void upload(ApiStubServer s, HttpExchange ex) throws IOException {
        // The posted body is read only for its length, and no image is kept or decoded, whereas a
        // real upload server stores the uploaded photo.
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> q = new java.util.HashMap<>();
        for (String pair : ex.getRequestURI().getRawQuery().split("&")) q.put(pair.split("=")[0], pair.split("=")[1]);
        JsonObject r = new JsonObject();
        synchronized (s.lock()) {
            JsonObject store = s.store();
            if (!store.has("photo_uploads")) store.add("photo_uploads", new JsonObject());
            JsonObject uploads = store.getAsJsonObject("photo_uploads");
            String hash = "p" + System.nanoTime();
            JsonObject upload = new JsonObject();
            upload.addProperty("owner_id", Long.parseLong(q.get("owner_id")));
            upload.addProperty("album_id", Long.parseLong(q.get("album_id")));
            upload.addProperty("bytes", body.length);
            uploads.add(hash, upload);
            r.addProperty("server", 1);
            r.addProperty("photos_list", "[{\"photo\":\"" + hash + "\"}]");
            r.addProperty("hash", hash);
        }
        byte[] bytes = r.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The owner of a write: the community of group_id, else the signed-in user. */
    private static long owner(JsonObject store, Map<String, String> p) {
        return p.containsKey("group_id") ? -ApiStubServer.number(p.get("group_id")) : ApiStubServer.obj(store, "me").get("id").getAsLong();
    }

    private static JsonObject album(JsonObject store, long owner, long id) {
        for (JsonElement e : ApiStubServer.arr(store, "photo_albums")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("owner_id").getAsLong() == owner && a.get("id").getAsLong() == id) return a;
        }
        throw new ApiStubServer.ApiError(114, "Invalid album id");
    }

    private static List<JsonObject> photos(JsonObject store, Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ApiStubServer.arr(store, "photos")) if (which.test(e.getAsJsonObject())) out.add(out(e.getAsJsonObject()));
        return out;
    }

    private static List<JsonObject> tags(JsonObject store, Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ApiStubServer.arr(store, "photo_tags")) if (which.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject photoOf(JsonObject store, JsonObject tag) {
        return photos(store, ph -> ph.get("owner_id").equals(tag.get("owner_id")) && ph.get("id").equals(tag.get("photo_id"))).get(0);
    }

    private static JsonObject user(JsonObject store, long id) {
        for (String list : new String[]{"users", "people"}) {
            for (JsonElement e : ApiStubServer.arr(store, list)) if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The API's photo object: the stored one with its one size. */
    private static JsonObject out(JsonObject stored) {
        // Every photo gets the same single 130×130 size that points at a bundled placeholder
        // drawable, whereas the real API lists the stored image's own sizes and URLs.
        JsonObject photo = stored.deepCopy();
        JsonObject size = new JsonObject();
        size.addProperty("url", PLACEHOLDER);
        size.addProperty("width", 130);
        size.addProperty("height", 130);
        JsonArray sizes = new JsonArray();
        sizes.add(size);
        photo.add("sizes", sizes);
        return photo;
    }

    private static JsonObject page(List<JsonObject> items, Map<String, String> p) {
        int offset = p.containsKey("offset") ? (int) ApiStubServer.number(p.get("offset")) : 0;
        int count = p.containsKey("count") ? (int) ApiStubServer.number(p.get("count")) : 50;
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(items.size(), offset + count); i++) page.add(items.get(i));
        JsonObject r = new JsonObject();
        r.addProperty("count", items.size());
        r.add("items", page);
        return r;
    }
}
