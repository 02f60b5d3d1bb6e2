package stubs;

import static stubs.ApiStubServer.arr;
import static stubs.ApiStubServer.missing;
import static stubs.ApiStubServer.need;
import static stubs.ApiStubServer.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stories: an owner's stories, a story's questions and what its owner does with them (delete, ban
 * or unban the author), the story editor's recent stickers and GIFs, and paging of the conversation search
 * that the "send story to" list uses. Store keys: "stories" (each with its "questions", whose
 * "from_id" is kept even for anonymous ones), "story_question_bans" ({owner_id, author_id}),
 * "story_recent_stickers", "story_gifs" ({id, url}).
 */
final class StoriesMethods {
    private StoriesMethods() {
    }

    static void register(ApiStubServer s) {
        JsonObject store = s.store();
        s.handle("stories.get", p -> {
            synchronized (s.lock()) {
                // owner_id is required here, while the public stories.get treats it as optional
                // and uses the current user when it is left out; profiles and groups are also
                // filled in whether or not extended is asked for.
                long owner = number(need(p, "owner_id"));
                JsonArray stories = new JsonArray();
                for (JsonElement e : arr(store, "stories")) {
                    JsonObject story = e.getAsJsonObject();
                    if (story.get("owner_id").getAsLong() != owner) continue;
                    JsonObject copy = story.deepCopy();
                    copy.remove("questions");
                    stories.add(copy);
                }
                JsonArray items = new JsonArray();
                if (stories.size() > 0) {
                    JsonObject item = new JsonObject();
                    item.addProperty("owner_id", owner);
                    item.add("stories", stories);
                    items.add(item);
                }
                JsonObject r = new JsonObject();
                r.addProperty("count", items.size());
                r.add("items", items);
                r.add("profiles", people(store, owner > 0 ? Set.of(owner) : Set.of()));
                JsonArray groups = new JsonArray();
                for (JsonElement g : arr(store, "groups")) {
                    if (-g.getAsJsonObject().get("id").getAsLong() == owner) groups.add(g);
                }
                r.add("groups", groups);
                return r;
            }
        });
        s.handle("stories.getQuestions", p -> {
            synchronized (s.lock()) {
                JsonObject story = story(store, p);
                JsonArray items = new JsonArray();
                Set<Long> authors = new LinkedHashSet<>();
                for (JsonElement e : arr(story, "questions")) {
                    JsonObject q = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("id", q.get("id"));
                    item.add("text", q.get("text"));
                    boolean anonymous = q.has("anonymous") && q.get("anonymous").getAsBoolean();
                    item.addProperty("is_anonymous", anonymous ? 1 : 0);
                    item.addProperty("is_author_banned", banIndex(store, story, q) >= 0 ? 1 : 0);
                    if (!anonymous) {
                        item.add("from_id", q.get("from_id"));
                        authors.add(q.get("from_id").getAsLong());
                    }
                    items.add(item);
                }
                JsonObject r = new JsonObject();
                r.addProperty("count", items.size());
                r.add("items", items);
                r.add("profiles", people(store, authors));
                return r;
            }
        });
        s.handle("stories.deleteQuestion", p -> {
            synchronized (s.lock()) {
                JsonObject story = story(store, p);
                arr(story, "questions").remove(question(story, p));
                return new JsonPrimitive(1);
            }
        });
        s.handle("stories.banQuestionAuthor", p -> {
            synchronized (s.lock()) {
                JsonObject story = story(store, p);
                JsonObject q = question(story, p);
                if (banIndex(store, story, q) >= 0) return new JsonPrimitive(0);
                JsonObject ban = new JsonObject();
                ban.add("owner_id", story.get("owner_id"));
                ban.add("author_id", q.get("from_id"));
                ban.addProperty("reason", (int) number(need(p, "reason")));
                list(store, "story_question_bans").add(ban);
                return new JsonPrimitive(1);
            }
        });
        s.handle("stories.unbanQuestionAuthor", p -> {
            synchronized (s.lock()) {
                JsonObject story = story(store, p);
                int index = banIndex(store, story, question(story, p));
                if (index < 0) return new JsonPrimitive(0);
                arr(store, "story_question_bans").remove(index);
                return new JsonPrimitive(1);
            }
        });
        s.handle("photos.addEditorRecentSticker", p -> {
            synchronized (s.lock()) {
                JsonPrimitive id = new JsonPrimitive(number(need(p, "sticker_id")));
                JsonArray recent = list(store, "story_recent_stickers");
                recent.remove(id);
                JsonArray updated = new JsonArray();
                updated.add(id);
                updated.addAll(recent);
                store.add("story_recent_stickers", updated);
                return new JsonPrimitive(1);
            }
        });
        s.handle("stories.getGifs", p -> {
            synchronized (s.lock()) {
                JsonObject r = new JsonObject();
                r.addProperty("count", arr(store, "story_gifs").size());
                r.add("items", arr(store, "story_gifs").deepCopy());
                return r;
            }
        });
        // The conversation search pages from "offset"; an empty query lists every conversation.
        ApiStubServer.Handler search = s.handler("messages.searchConversations");
        ApiStubServer.Handler all = s.handler("messages.getConversations");
        s.handle("messages.searchConversations", p -> {
            // The public messages.searchConversations takes no offset. Here the inner call is
            // asked for offset + count conversations, and the first offset of them are then
            // dropped. For example, offset 20 and count 20 ask for 40 and keep items 20 to 39.
            int offset = p.containsKey("offset") ? (int) number(p.get("offset")) : 0;
            int count = p.containsKey("count") ? (int) number(p.get("count")) : 20;
            Map<String, String> params = new HashMap<>(p);
            params.put("count", String.valueOf(offset + count));
            String q = p.get("q");
            JsonObject page = (q == null || q.isEmpty() ? all : search).call(params).getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            JsonArray found = page.getAsJsonArray("items");
            for (int i = offset; i < found.size(); i++) items.add(found.get(i));
            page.add("items", items);
            return page;
        });
    }

    private static JsonObject story(JsonObject store, Map<String, String> p) {
        long owner = number(need(p, "owner_id"));
        long id = number(need(p, "story_id"));
        for (JsonElement e : arr(store, "stories")) {
            JsonObject story = e.getAsJsonObject();
            if (story.get("owner_id").getAsLong() == owner && story.get("id").getAsLong() == id) return story;
        }
        throw new ApiStubServer.ApiError(104, "Not found");
    }

    private static JsonObject question(JsonObject story, Map<String, String> p) {
        long id = number(need(p, "question_id"));
        for (JsonElement e : arr(story, "questions")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        throw missing();
    }

    /** Where the ban of this question's author by the story's owner is, or -1. */
    private static int banIndex(JsonObject store, JsonObject story, JsonObject q) {
        JsonArray bans = arr(store, "story_question_bans");
        for (int i = 0; i < bans.size(); i++) {
            JsonObject ban = bans.get(i).getAsJsonObject();
            if (ban.get("owner_id").equals(story.get("owner_id")) && ban.get("author_id").equals(q.get("from_id"))) return i;
        }
        return -1;
    }

    private static JsonArray list(JsonObject store, String key) {
        if (!store.has(key)) store.add(key, new JsonArray());
        return store.getAsJsonArray(key);
    }

    /** The users with these ids, from "users", "people" and "im_users", first found first. */
    private static JsonArray people(JsonObject store, Set<Long> ids) {
        JsonArray found = new JsonArray();
        Set<Long> left = new LinkedHashSet<>(ids);
        for (String key : new String[]{"users", "people", "im_users"}) {
            for (JsonElement u : arr(store, key)) {
                if (left.remove(u.getAsJsonObject().get("id").getAsLong())) found.add(u);
            }
        }
        return found;
    }
}
