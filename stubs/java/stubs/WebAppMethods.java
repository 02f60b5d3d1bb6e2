// Stand-in server methods of web apps (part G4/G5): app URLs and service apps, the OAuth server
// that gives web apps their tokens, and the community cover upload server.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers API methods and two HTTP routes on an ApiStubServer, all working on its shared JSON
 * store. App lookups merge an "apps" entry with the matching "web_apps" fields and build a view
 * URL from webview_url, the app id, the signed-in user's id and an optional URL-encoded ref. A
 * cover upload takes three calls: the upload-server call checks that the user admins the group and
 * hands out /upload/cover; the posted body is kept only by its length under a new numbered hash;
 * and the save call needs that hash and the matching photo string before it sets a fixed-size
 * image as the group's cover. /authorize checks the stored user token, then an MD5 signature over
 * the decoded query without sig plus the secret. It redirects with an error or a new numbered app
 * token in the URL fragment, and both routes touch the store only under the server's lock.
 */
final class WebAppMethods {

    private WebAppMethods() {
    }

    static void register(ApiStubServer s) {
        JsonObject store = s.store();
        s.handle("apps.get", p -> {
            JsonArray items = new JsonArray();
            items.add(app(store, (int) ApiStubServer.number(ApiStubServer.need(p, "app_id"))));
            JsonObject r = new JsonObject();
            r.addProperty("count", 1);
            r.add("items", items);
            return r;
        });
        s.handle("apps.getEmbeddedUrl", p -> {
            JsonObject app = app(store, (int) ApiStubServer.number(ApiStubServer.need(p, "app_id")));
            JsonObject r = new JsonObject();
            r.addProperty("view_url", viewUrl(store, app, p.get("ref")));
            return r;
        });
        s.handle("execute.getServiceApp", p -> {
            JsonObject app = app(store, (int) ApiStubServer.number(ApiStubServer.need(p, "app_id")));
            String hash = p.get("hash");
            JsonObject url = new JsonObject();
            url.addProperty("view_url", viewUrl(store, app, p.get("ref")) + (hash == null || hash.isEmpty() ? "" : "#" + hash));
            JsonObject r = new JsonObject();
            r.add("app", app);
            r.add("embedded_url", url);
            return r;
        });
        s.handle("photos.getOwnerCoverPhotoUploadServer", p -> uploadServer(s, store, p));
        s.handle("video.getOwnerCoverUploadServer", p -> uploadServer(s, store, p));
        s.handle("photos.saveOwnerCoverPhoto", p -> saveCover(store, p));
        s.handle("video.saveOwnerCover", p -> saveCover(store, p));
        s.route("/authorize", ex -> authorize(s, ex));
        s.route("/upload/cover", ex -> upload(s, ex));
    }

    /** The app of the store's "apps" with what "web_apps" adds to it (type, webview_url). */
    private static JsonObject app(JsonObject store, int id) {
        for (JsonElement e : ApiStubServer.arr(store, "apps")) {
            JsonObject app = e.getAsJsonObject();
            if (app.get("id").getAsInt() != id) continue;
            JsonObject full = app.deepCopy();
            for (JsonElement w : ApiStubServer.arr(store, "web_apps")) {
                if (w.getAsJsonObject().get("id").getAsInt() == id) {
                    w.getAsJsonObject().entrySet().forEach(en -> full.add(en.getKey(), en.getValue()));
                }
            }
            return full;
        }
        throw new ApiStubServer.ApiError(100, "One of the parameters specified was missing or invalid: app_id is undefined");
    }

    /** The app's page with the launch parameters: app, user and where it was opened from. */
    private static String viewUrl(JsonObject store, JsonObject app, String ref) {
        if (!app.has("webview_url")) throw new ApiStubServer.ApiError(15, "Access denied: app is not a web app");
        String url = app.get("webview_url").getAsString() + "?vk_app_id=" + app.get("id").getAsInt()
                + "&vk_user_id=" + ApiStubServer.obj(store, "me").get("id").getAsInt();
        return ref == null || ref.isEmpty() ? url : url + "&vk_ref=" + URLEncoder.encode(ref, StandardCharsets.UTF_8);
    }

    /** The community of this id, if the signed-in user is its admin. */
    private static JsonObject adminGroup(JsonObject store, long groupId) {
        for (JsonElement g : ApiStubServer.arr(store, "groups")) {
            JsonObject group = g.getAsJsonObject();
            if (group.get("id").getAsLong() == groupId) {
                if (!ApiStubServer.arr(group, "admins").contains(ApiStubServer.obj(store, "me").get("id"))) break;
                return group;
            }
        }
        throw new ApiStubServer.ApiError(15, "Access denied: no access to this community");
    }

    private static JsonElement uploadServer(ApiStubServer s, JsonObject store, Map<String, String> p) {
        long groupId = ApiStubServer.number(ApiStubServer.need(p, "group_id"));
        adminGroup(store, groupId);
        JsonObject r = new JsonObject();
        r.addProperty("upload_url", "http://" + s.host() + "/upload/cover?group_id=" + groupId);
        return r;
    }

    private static JsonElement saveCover(JsonObject store, Map<String, String> p) {
        String hash = ApiStubServer.need(p, "hash");
        JsonObject upload = ApiStubServer.obj(store, "cover_uploads").getAsJsonObject(hash);
        if (upload == null || !upload.get("file").getAsString().equals(p.get("photo"))) {
            throw new ApiStubServer.ApiError(100, "One of the parameters specified was missing or invalid: hash is invalid");
        }
        JsonObject image = new JsonObject();
        image.addProperty("url", "https://cover.example/" + hash);
        image.addProperty("width", 1590);
        image.addProperty("height", 400);
        JsonArray images = new JsonArray();
        images.add(image);
        JsonObject cover = new JsonObject();
        cover.addProperty("enabled", 1);
        cover.add("images", images);
        adminGroup(store, upload.get("group_id").getAsLong()).add("cover", cover);
        JsonObject r = new JsonObject();
        r.add("images", images);
        return r;
    }

    /** The upload server: keeps the posted file's size under a new hash. */
    private static void upload(ApiStubServer s, HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        JsonObject r = new JsonObject();
        synchronized (s.lock()) {
            JsonObject store = s.store();
            if (!store.has("cover_uploads")) store.add("cover_uploads", new JsonObject());
            JsonObject uploads = store.getAsJsonObject("cover_uploads");
            String hash = "h" + (uploads.size() + 1);
            JsonObject upload = new JsonObject();
            upload.addProperty("group_id", query(ex).get("group_id"));
            upload.addProperty("file", hash + ":" + body.length);
            uploads.add(hash, upload);
            r.addProperty("hash", hash);
            r.addProperty("photo", hash + ":" + body.length);
        }
        send(ex, 200, r.toString(), null);
    }

    /**
     * The OAuth server: checks the user's token and the request's signature (the MD5 of
     * "/authorize?" with its parameters and the user's secret), then redirects with a new app
     * token, or with the error, in the fragment of redirect_uri.
     */
    private static void authorize(ApiStubServer s, HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        Map<String, String> p = query(ex);
        StringBuilder signed = new StringBuilder("/authorize?");
        for (String pair : raw.split("&")) {
            String key = URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8);
            if (!key.equals("sig")) signed.append(key).append('=').append(p.get(key)).append('&');
        }
        signed.setLength(signed.length() - 1);
        String fragment;
        synchronized (s.lock()) {
            JsonObject auth = ApiStubServer.obj(s.store(), "auth");
            if (!auth.has("access_token") || !auth.get("access_token").getAsString().equals(p.get("access_token"))) {
                fragment = "error=invalid_token&error_description=" + "User%20authorization%20failed";
            } else if (!md5(signed + auth.get("secret").getAsString()).equals(p.get("sig"))) {
                fragment = "error=invalid_request&error_description=" + "Invalid%20signature";
            } else {
                if (!auth.has("app_tokens")) auth.add("app_tokens", new JsonArray());
                JsonArray tokens = auth.getAsJsonArray("app_tokens");
                String token = "app" + p.get("client_id") + "_token" + (tokens.size() + 1);
                JsonObject t = new JsonObject();
                t.addProperty("token", token);
                t.addProperty("app_id", p.get("client_id"));
                t.addProperty("scope", p.get("scope"));
                tokens.add(t);
                fragment = "access_token=" + token + "&expires_in=86400&user_id=" + ApiStubServer.obj(s.store(), "me").get("id").getAsInt();
            }
        }
        send(ex, 302, "", p.get("redirect_uri") + "#" + fragment);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> p = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return p;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, String body, String location) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (location != null) ex.getResponseHeaders().set("Location", location);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
