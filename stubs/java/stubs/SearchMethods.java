// Stand-in server methods of search, polls and videos: search.getHints with a query (people,
// communities, mini apps and links, paged), friends.get, search.addRecents,
// execute.setSubscriptionStatus (add a friend or join a community), polls.addVote (polls attached to
// "wall_posts"), video.search and video.add (external videos found by their link). Computed from
// the store's "me", "users", "groups", "apps", "search_links", "external_videos" and "videos".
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SearchMethods {
    private final JsonObject store;

    private SearchMethods(JsonObject store) {
        this.store = store;
    }

    static void register(ApiStubServer s) {
        SearchMethods m = new SearchMethods(s.store());
        ApiStubServer.Handler hints = s.handler("search.getHints");
        s.handle("search.getHints", p -> p.containsKey("q") || hints == null ? m.getHints(p) : hints.call(p));
        s.handle("friends.get", m::friendsGet);
        s.handle("search.addRecents", m::addRecents);
        s.handle("execute.setSubscriptionStatus", m::setSubscriptionStatus);
        s.handle("polls.addVote", m::addVote);
        s.handle("video.search", m::videoSearch);
        s.handle("video.add", m::videoAdd);
    }

    // ---- search ----

    /** Whether every word of the query starts a word of the text, case aside. */
    private static boolean matches(String text, String query) {
        String[] words = text.toLowerCase(Locale.ROOT).split("\\s+");
        for (String q : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            boolean any = false;
            for (String w : words) any |= w.startsWith(q);
            if (!any) return false;
        }
        return true;
    }

    /** People (but the user), then communities, mini apps and links that match q; offset and limit page them. */
    private JsonElement getHints(Map<String, String> p) {
        String q = need(p, "q");
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement e : arr(store, "users")) {
            JsonObject u = e.getAsJsonObject();
            long id = u.get("id").getAsLong();
            if (id == me() || !matches(u.get("first_name").getAsString() + " " + u.get("last_name").getAsString(), q)) continue;
            JsonObject profile = copy(u, "id", "first_name", "last_name", "photo_100");
            profile.addProperty("is_friend", friends().contains(new JsonPrimitive(id)) ? 1 : 0);
            profile.addProperty("can_write_private_message", u.has("can_write_private_message") ? u.get("can_write_private_message").getAsInt() : 1);
            if (u.has("status")) profile.add("activity", u.get("status"));
            found.add(hint("profile", profile));
        }
        for (JsonElement e : arr(store, "groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!matches(g.get("name").getAsString(), q)) continue;
            JsonObject group = copy(g, "id", "name", "photo_100");
            group.addProperty("is_member", arr(g, "members").contains(new JsonPrimitive(me())) ? 1 : 0);
            if (g.has("status")) group.add("activity", g.get("status"));
            found.add(hint("group", group));
        }
        for (JsonElement e : arr(store, "apps")) {
            JsonObject a = e.getAsJsonObject();
            if (matches(a.get("title").getAsString(), q)) found.add(hint("app", copy(a, "id", "title", "icon", "type", "description", "section")));
        }
        for (JsonElement e : arr(store, "search_links")) {
            JsonObject l = e.getAsJsonObject();
            if (matches(l.get("title").getAsString() + " " + l.get("url").getAsString(), q)) found.add(hint("link", l.deepCopy()));
        }
        int offset = p.containsKey("offset") ? (int) number(p.get("offset")) : 0;
        int limit = p.containsKey("limit") ? (int) number(p.get("limit")) : 9;
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) items.add(found.get(i));
        JsonObject r = new JsonObject();
        r.addProperty("count", found.size());
        r.add("items", items);
        return r;
    }

    private static JsonObject hint(String type, JsonObject value) {
        JsonObject hint = new JsonObject();
        hint.addProperty("type", type.equals("app") ? "vk_app" : type);
        hint.add(type, value);
        return hint;
    }

    private JsonElement friendsGet(Map<String, String> p) {
        // user_id and fields are never read, so this always returns the signed-in user's friends
        // as objects; the VK API's friends.get returns only their ids unless fields are given.
        JsonArray items = new JsonArray();
        for (JsonElement id : friends()) {
            JsonObject u = user(id.getAsLong());
            if (u == null) continue;
            JsonObject friend = copy(u, "id", "first_name", "last_name", "photo_100", "sex");
            friend.addProperty("can_write_private_message", u.has("can_write_private_message") ? u.get("can_write_private_message").getAsInt() : 1);
            items.add(friend);
        }
        JsonObject r = new JsonObject();
        r.addProperty("count", items.size());
        r.add("items", items);
        return r;
    }

    /** The user's recent results, newest first, each once. */
    private JsonElement addRecents(Map<String, String> p) {
        JsonPrimitive id = new JsonPrimitive(number(need(p, "target_id")));
        if (!store.has("search_recents")) store.add("search_recents", new JsonArray());
        JsonArray recents = store.getAsJsonArray("search_recents");
        recents.remove(id);
        JsonArray updated = new JsonArray();
        updated.add(id);
        updated.addAll(recents);
        store.add("search_recents", updated);
        return new JsonPrimitive(1);
    }

    /** value 1: befriends the user (both ways) or joins the community (negative owner_id); value 0 undoes it. */
    private JsonElement setSubscriptionStatus(Map<String, String> p) {
        long owner = number(need(p, "owner_id"));
        boolean on = number(need(p, "value")) == 1;
        JsonPrimitive me = new JsonPrimitive(me());
        if (owner > 0) {
            JsonObject user = user(owner);
            if (user == null || owner == me()) throw new ApiStubServer.ApiError(113, "Invalid user id");
            set(friends(), new JsonPrimitive(owner), on);
            set(list(user, "friends"), me, on);
        } else {
            JsonObject group = null;
            for (JsonElement e : arr(store, "groups")) if (e.getAsJsonObject().get("id").getAsLong() == -owner) group = e.getAsJsonObject();
            if (group == null) throw new ApiStubServer.ApiError(125, "Invalid group id");
            set(list(group, "members"), me, on);
        }
        return new JsonPrimitive(1);
    }

    // ---- polls ----

    /** A vote of the user in a poll attached to a post: once, for answers of the poll (one unless multiple). */
    private JsonElement addVote(Map<String, String> p) {
        long owner = number(need(p, "owner_id"));
        long pollId = number(need(p, "poll_id"));
        JsonObject poll = null;
        for (JsonElement post : arr(store, "wall_posts")) {
            for (JsonElement a : arr(post.getAsJsonObject(), "attachments")) {
                JsonObject candidate = obj(a.getAsJsonObject(), "poll");
                if (candidate.has("id") && candidate.get("id").getAsLong() == pollId && candidate.get("owner_id").getAsLong() == owner) poll = candidate;
            }
        }
        if (poll == null) throw new ApiStubServer.ApiError(100, "One of the parameters specified was missing or invalid: poll not found");
        if (arr(poll, "answer_ids").size() > 0 || (poll.has("closed") && poll.get("closed").getAsBoolean())) {
            throw new ApiStubServer.ApiError(250, "Access to poll denied");
        }
        String[] ids = need(p, "answer_ids").split(",");
        boolean multiple = poll.has("multiple") && poll.get("multiple").getAsBoolean();
        if (ids.length > 1 && !multiple) throw missing();
        JsonArray chosen = new JsonArray();
        for (String id : ids) {
            boolean known = false;
            for (JsonElement a : arr(poll, "answers")) known |= a.getAsJsonObject().get("id").getAsLong() == number(id);
            if (!known) throw missing();
            chosen.add(number(id));
        }
        int votes = poll.get("votes").getAsInt() + 1;
        poll.addProperty("votes", votes);
        poll.add("answer_ids", chosen);
        for (JsonElement e : arr(poll, "answers")) {
            JsonObject a = e.getAsJsonObject();
            int count = a.get("votes").getAsInt() + (chosen.contains(a.get("id")) ? 1 : 0);
            a.addProperty("votes", count);
            a.addProperty("rate", count * 100.0 / votes);
        }
        return new JsonPrimitive(1);
    }

    // ---- videos ----

    /** External videos whose link is the query, or whose title has it; "added" tells whether the user has one. */
    private JsonElement videoSearch(Map<String, String> p) {
        String q = need(p, "q").trim();
        // offset is never read, unlike in the VK API's video.search, so every call starts from the
        // first match.
        int count = p.containsKey("count") ? (int) number(p.get("count")) : 20;
        JsonArray items = new JsonArray();
        for (JsonElement e : arr(store, "external_videos")) {
            JsonObject v = e.getAsJsonObject();
            if (items.size() >= count) break;
            if (!v.get("link").getAsString().equals(q) && !v.get("title").getAsString().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) continue;
            JsonObject video = copy(v, "id", "owner_id", "title", "image", "platform");
            video.addProperty("added", arr(v, "added_by").contains(new JsonPrimitive(me())) ? 1 : 0);
            items.add(video);
        }
        JsonObject r = new JsonObject();
        r.addProperty("count", items.size());
        r.add("items", items);
        return r;
    }

    /** Puts an external video among the user's "videos", once. */
    private JsonElement videoAdd(Map<String, String> p) {
        long id = number(need(p, "video_id"));
        long owner = number(need(p, "owner_id"));
        JsonObject video = null;
        for (JsonElement e : arr(store, "external_videos")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("id").getAsLong() == id && v.get("owner_id").getAsLong() == owner) video = v;
        }
        if (video == null) throw new ApiStubServer.ApiError(100, "One of the parameters specified was missing or invalid: video not found");
        JsonPrimitive me = new JsonPrimitive(me());
        if (list(video, "added_by").contains(me)) throw new ApiStubServer.ApiError(800, "This video is already added");
        list(video, "added_by").add(me);
        long next = 0;
        for (JsonElement e : arr(store, "videos")) next = Math.max(next, e.getAsJsonObject().get("id").getAsLong());
        JsonObject mine = copy(video, "title", "image");
        mine.addProperty("id", next + 1);
        mine.addProperty("owner_id", me());
        if (!store.has("videos")) store.add("videos", new JsonArray());
        store.getAsJsonArray("videos").add(mine);
        return new JsonPrimitive(1);
    }

    // ---- helpers (called holding the lock) ----

    private long me() {
        return obj(store, "me").get("id").getAsLong();
    }

    private JsonObject user(long id) {
        for (JsonElement e : arr(store, "users")) if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    /** The user's friends, kept in the user's "users" entry. */
    private JsonArray friends() {
        JsonObject me = user(me());
        if (me == null) {
            me = new JsonObject();
            me.addProperty("id", me());
            if (!store.has("users")) store.add("users", new JsonArray());
            store.getAsJsonArray("users").add(me);
        }
        return list(me, "friends");
    }

    /** The array under key, added when missing. */
    private static JsonArray list(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static void set(JsonArray array, JsonPrimitive value, boolean present) {
        array.remove(value);
        if (present) array.add(value);
    }

    private static JsonObject copy(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k)) out.add(k, o.get(k).deepCopy());
        return out;
    }
}
