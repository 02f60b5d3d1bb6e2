// Stand-in server methods of the wall part: posts and posting one, their comments with threads
// (paged in either order), adding and deleting comments, a sticker comment going to the sender's recents.
// Computed from the store's "wall_posts", "wall_comments", "users" and "me".
package stubs;

import static stubs.ApiStubServer.arr;
import static stubs.ApiStubServer.missing;
import static stubs.ApiStubServer.need;
import static stubs.ApiStubServer.number;
import static stubs.ApiStubServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WallMethods {
    private final JsonObject store;

    private WallMethods(JsonObject store) {
        this.store = store;
    }

    static void register(ApiStubServer s) {
        WallMethods m = new WallMethods(s.store());
        s.handle("wall.get", p -> m.get(p));
        s.handle("wall.getById", p -> m.getById(p));
        s.handle("wall.post", p -> m.addPost(p));
        s.handle("wall.getComments", p -> m.getComments(p));
        s.handle("wall.getComment", p -> m.getComment(p));
        s.handle("wall.createComment", p -> m.createComment(p));
        s.handle("wall.deleteComment", p -> m.deleteComment(p));
    }

    // ---- methods ----

    /** The owner's posts, newest first. */
    private JsonElement get(Map<String, String> p) {
        // owner_id is required here; the public wall.get also accepts domain instead, and uses the
        // current user when neither is given.
        long owner = number(need(p, "owner_id"));
        int offset = p.containsKey("offset") ? (int) number(p.get("offset")) : 0;
        int count = p.containsKey("count") ? (int) number(p.get("count")) : 20;
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : arr(store, "wall_posts")) {
            if (e.getAsJsonObject().get("owner_id").getAsLong() == owner) posts.add(e.getAsJsonObject());
        }
        posts.sort(Comparator.comparingLong((JsonObject o) -> o.get("id").getAsLong()).reversed());
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(posts.size(), offset + count); i++) items.add(post(posts.get(i)));
        return withProfiles(items, posts.size());
    }

    private JsonElement getById(Map<String, String> p) {
        JsonArray items = new JsonArray();
        for (String id : need(p, "posts").split(",")) {
            String[] parts = id.trim().split("_");
            if (parts.length != 2) throw missing();
            JsonObject post = findPost(number(parts[0]), number(parts[1]));
            if (post != null) items.add(post(post));
        }
        return withProfiles(items, items.size());
    }

    /** A text post by the signed-in user on the owner's wall; the answer is {post_id}. */
    private JsonElement addPost(Map<String, String> p) {
        long owner = number(need(p, "owner_id"));
        long id = 0;
        for (JsonElement e : arr(store, "wall_posts")) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
        JsonObject post = new JsonObject();
        post.addProperty("id", id + 1);
        post.addProperty("owner_id", owner);
        post.addProperty("from_id", me());
        post.addProperty("date", System.currentTimeMillis() / 1000);
        // message is always required and attachments, from_group and the like are ignored, whereas
        // the public wall.post needs a message only when no attachments are sent.
        post.addProperty("text", need(p, "message"));
        post.addProperty("can_comment", 1);
        if (!store.has("wall_posts")) store.add("wall_posts", new JsonArray());
        store.getAsJsonArray("wall_posts").add(post);
        JsonObject r = new JsonObject();
        r.addProperty("post_id", id + 1);
        return r;
    }

    /**
     * Top-level comments (each with its thread's count), or with comment_id the replies in that
     * comment's thread; sorted "asc" or "desc" by id, then paged.
     */
    private JsonElement getComments(Map<String, String> p) {
        // owner_id is required here, though the public wall.getComments uses the current user when
        // it is left out; need_likes, start_comment_id, preview_length and extended are ignored.
        long owner = number(need(p, "owner_id"));
        long postId = number(need(p, "post_id"));
        JsonObject post = findPost(owner, postId);
        if (post == null) throw new ApiStubServer.ApiError(100, "One of the parameters specified was missing or invalid: post not found");
        long thread = p.containsKey("comment_id") ? number(p.get("comment_id")) : 0;
        int offset = p.containsKey("offset") ? (int) number(p.get("offset")) : 0;
        int count = p.containsKey("count") ? (int) number(p.get("count")) : 10;
        List<JsonObject> level = new ArrayList<>();
        int all = 0;
        for (JsonObject c : comments(owner, postId)) {
            all++;
            JsonArray stack = arr(c, "parents_stack");
            if (thread == 0 ? stack.size() == 0 : stack.contains(new JsonPrimitive(thread))) level.add(c);
        }
        Comparator<JsonObject> byId = Comparator.comparingLong(o -> o.get("id").getAsLong());
        level.sort("desc".equals(p.get("sort")) ? byId.reversed() : byId);
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(level.size(), offset + count); i++) items.add(comment(level.get(i)));
        JsonObject r = withProfiles(items, thread == 0 ? all : level.size());
        r.addProperty("current_level_count", level.size());
        r.addProperty("can_post", StickersMethods.flag(post, "can_comment") ? 1 : 0);
        return r;
    }

    private JsonElement getComment(Map<String, String> p) {
        JsonObject c = findComment(number(need(p, "owner_id")), number(need(p, "comment_id")));
        if (c == null) throw new ApiStubServer.ApiError(100, "One of the parameters specified was missing or invalid: comment not found");
        JsonArray items = new JsonArray();
        items.add(comment(c));
        return withProfiles(items, 1);
    }

    /** A comment by the signed-in user: a text, or a sticker of a pack the user has; a reply joins its parent's thread. */
    private JsonElement createComment(Map<String, String> p) {
        long owner = number(need(p, "owner_id"));
        long postId = number(need(p, "post_id"));
        JsonObject post = findPost(owner, postId);
        if (post == null) throw missing();
        if (!StickersMethods.flag(post, "can_comment")) throw new ApiStubServer.ApiError(213, "Access to status replies denied");
        // Attachments are ignored, so a comment needs a message or a sticker_id; the public
        // wall.createComment also accepts attachments in place of a message.
        String text = p.getOrDefault("message", "");
        int stickerId = p.containsKey("sticker_id") ? (int) number(p.get("sticker_id")) : 0;
        if (text.isEmpty() && stickerId == 0) throw missing();
        if (stickerId != 0 && !StickersMethods.owned(store, stickerId)) throw new ApiStubServer.ApiError(15, "Access denied: sticker is not available");
        JsonObject c = new JsonObject();
        long id = 0;
        for (JsonElement e : arr(store, "wall_comments")) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
        c.addProperty("id", id + 1);
        c.addProperty("owner_id", owner);
        c.addProperty("post_id", postId);
        c.addProperty("from_id", me());
        c.addProperty("date", System.currentTimeMillis() / 1000);
        c.addProperty("text", text);
        long replyTo = p.containsKey("reply_to_comment") ? number(p.get("reply_to_comment")) : 0;
        JsonArray stack = new JsonArray();
        if (replyTo != 0) {
            JsonObject parent = findComment(owner, replyTo);
            if (parent == null || parent.get("post_id").getAsLong() != postId) throw missing();
            JsonArray parentStack = arr(parent, "parents_stack");
            stack.add(parentStack.size() > 0 ? parentStack.get(0) : new JsonPrimitive(replyTo));
            c.addProperty("reply_to_comment", replyTo);
        }
        c.add("parents_stack", stack);
        if (stickerId != 0) {
            c.addProperty("sticker_id", stickerId);
            StickersMethods.addRecent(store, stickerId);
        }
        if (!store.has("wall_comments")) store.add("wall_comments", new JsonArray());
        store.getAsJsonArray("wall_comments").add(c);
        JsonObject r = new JsonObject();
        r.addProperty("comment_id", id + 1);
        r.add("parents_stack", stack);
        return r;
    }

    /** Deletes a comment of the signed-in user, or any comment on the user's own wall. */
    private JsonElement deleteComment(Map<String, String> p) {
        long owner = number(need(p, "owner_id"));
        JsonObject c = findComment(owner, number(need(p, "comment_id")));
        if (c == null) throw missing();
        if (c.get("from_id").getAsLong() != me() && owner != me()) throw new ApiStubServer.ApiError(15, "Access denied");
        store.getAsJsonArray("wall_comments").remove(c);
        return new JsonPrimitive(1);
    }

    // ---- helpers (called holding the lock) ----

    private long me() {
        return obj(store, "me").get("id").getAsLong();
    }

    private JsonObject findPost(long owner, long id) {
        for (JsonElement e : arr(store, "wall_posts")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("owner_id").getAsLong() == owner && o.get("id").getAsLong() == id) return o;
        }
        return null;
    }

    private JsonObject findComment(long owner, long id) {
        for (JsonElement e : arr(store, "wall_comments")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("owner_id").getAsLong() == owner && o.get("id").getAsLong() == id) return o;
        }
        return null;
    }

    private List<JsonObject> comments(long owner, long postId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(store, "wall_comments")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("owner_id").getAsLong() == owner && o.get("post_id").getAsLong() == postId) out.add(o);
        }
        return out;
    }

    private JsonObject post(JsonObject post) {
        JsonObject out = post.deepCopy();
        out.remove("can_comment");
        JsonObject comments = new JsonObject();
        comments.addProperty("count", comments(post.get("owner_id").getAsLong(), post.get("id").getAsLong()).size());
        comments.addProperty("can_post", StickersMethods.flag(post, "can_comment") ? 1 : 0);
        out.add("comments", comments);
        return out;
    }

    /** The comment object of the API: its thread's count, and its sticker as an attachment. */
    private JsonObject comment(JsonObject c) {
        JsonObject out = c.deepCopy();
        out.remove("sticker_id");
        if (c.has("sticker_id")) {
            JsonObject attachment = new JsonObject();
            attachment.addProperty("type", "sticker");
            attachment.add("sticker", StickersMethods.stickerById(store, c.get("sticker_id").getAsInt()));
            JsonArray attachments = new JsonArray();
            attachments.add(attachment);
            out.add("attachments", attachments);
        }
        if (arr(c, "parents_stack").size() == 0) {
            int replies = 0;
            for (JsonObject o : comments(c.get("owner_id").getAsLong(), c.get("post_id").getAsLong())) {
                if (arr(o, "parents_stack").contains(c.get("id"))) replies++;
            }
            JsonObject thread = new JsonObject();
            thread.addProperty("count", replies);
            out.add("thread", thread);
        }
        return out;
    }

    /** {count, items, profiles}: the profiles of the items' authors among "me" and "users". */
    private JsonObject withProfiles(JsonArray items, int count) {
        // Profiles are added on every call, whereas the public wall methods return profiles only
        // when extended=1 is passed.
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonElement e : items) ids.add(e.getAsJsonObject().get("from_id").getAsLong());
        JsonArray profiles = new JsonArray();
        List<JsonElement> users = new ArrayList<>();
        users.add(obj(store, "me"));
        arr(store, "users").forEach(users::add);
        for (JsonElement u : users) {
            if (u.getAsJsonObject().has("id") && ids.contains(u.getAsJsonObject().get("id").getAsLong())) profiles.add(u);
        }
        JsonObject r = new JsonObject();
        r.addProperty("count", count);
        r.add("items", items);
        r.add("profiles", profiles);
        return r;
    }
}
