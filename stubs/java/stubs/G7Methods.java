// The stand-in server's methods for in-app purchases' offer, analytics, share targets (dialogs,
// hints, communities) and finding friends (account.searchContacts), plus the Facebook Graph and
// Twitter REST calls that the sign-in stand-ins make. Data keys: people, im_conversations,
// im_hints, communities, music_offer, stats_events, social.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class G7Methods {

    private G7Methods() {
    }

    static void register(ApiStubServer s) {
        JsonObject store = s.store();
        s.handle("audio.getOnboardingOffer", p -> {
            JsonObject offer = ApiStubServer.obj(store, "music_offer");
            if (!offer.has("taken") || offer.get("taken").getAsBoolean()) {
                throw new ApiStubServer.ApiError(15, "Access denied: the offer is not available");
            }
            offer.addProperty("taken", true);
            return new JsonPrimitive(1);
        });
        s.handle("messages.getConversations", p -> conversations(store, c -> true, count(p, 20)));
        s.handle("messages.searchConversations", p -> {
            String q = need(p, "q").toLowerCase(Locale.ROOT);
            return conversations(store, c -> title(store, c).toLowerCase(Locale.ROOT).contains(q), count(p, 20));
        });
        s.handle("search.getHints", p -> {
            JsonArray items = new JsonArray();
            for (JsonElement id : ApiStubServer.arr(store, "im_hints")) {
                if (items.size() >= count(p, 10)) break;
                JsonObject person = person(store, id.getAsInt());
                if (person == null) continue;
                JsonObject item = new JsonObject();
                item.addProperty("type", "profile");
                item.add("profile", person);
                items.add(item);
            }
            return list(items);
        });
        s.handle("groups.get", p -> communities(store, p.containsKey("filter")
                ? g -> member(g) && level(g) > 0 : G7Methods::member));
        s.handle("groups.search", p -> {
            String q = need(p, "q").toLowerCase(Locale.ROOT);
            return communities(store, g -> g.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q));
        });
        s.handle("video.getGroupsForStreaming", p -> communities(store,
                g -> member(g) && level(g) > 0 && g.has("can_stream") && g.get("can_stream").getAsBoolean()));
        s.handle("account.searchContacts", p -> {
            JsonObject links = ApiStubServer.obj(ApiStubServer.obj(ApiStubServer.obj(store, "social"), need(p, "service")), "links");
            Set<Integer> uids = new LinkedHashSet<>();
            for (JsonElement contact : JsonParser.parseString(need(p, "contacts")).getAsJsonArray()) {
                for (JsonElement value : contact.getAsJsonObject().getAsJsonArray("values")) {
                    JsonElement uid = links.get(value.getAsString());
                    if (uid != null) uids.add(uid.getAsInt());
                }
            }
            JsonArray found = new JsonArray();
            for (int uid : uids) {
                JsonObject person = person(store, uid);
                if (person != null) found.add(person);
            }
            JsonObject answer = new JsonObject();
            answer.add("found", found);
            return answer;
        });
        // Unlike the Graph API, the answer carries only data, with no paging or summary, and each
        // friend has only its id and no name. Paging arguments are not read.
        s.handlePath("/graph/me/friends", p -> {
            JsonObject facebook = ApiStubServer.obj(ApiStubServer.obj(store, "social"), "facebook");
            JsonElement user = ApiStubServer.obj(facebook, "tokens").get(String.valueOf(p.get("access_token")));
            JsonObject answer = new JsonObject();
            if (user == null) {
                // The Graph API's error also carries the type OAuthException, which this stub
                // leaves out.
                JsonObject error = new JsonObject();
                error.addProperty("message", "Invalid OAuth access token");
                error.addProperty("code", 190);
                answer.add("error", error);
                return answer;
            }
            JsonArray data = new JsonArray();
            for (JsonElement id : ApiStubServer.arr(ApiStubServer.obj(facebook, "friends"), user.getAsString())) {
                JsonObject friend = new JsonObject();
                friend.add("id", id);
                data.add(friend);
            }
            answer.add("data", data);
            return answer;
        });
        s.handlePath("/1.1/friends/ids.json", p -> twitterIds(store, "friends", p));
        s.handlePath("/1.1/followers/ids.json", p -> twitterIds(store, "followers", p));
    }

    /**
     * Twitter's ids endpoints page with a cursor and return next_cursor and previous_cursor. Here
     * only ids come back, and the cursor is not read. user_id is required, where Twitter also
     * accepts screen_name.
     */
    private static JsonObject twitterIds(JsonObject store, String kind, Map<String, String> p) {
        JsonObject twitter = ApiStubServer.obj(ApiStubServer.obj(store, "social"), "twitter");
        JsonArray ids = new JsonArray();
        for (JsonElement id : ApiStubServer.arr(ApiStubServer.obj(twitter, kind), need(p, "user_id"))) {
            if (ids.size() >= count(p, 5000)) break;
            ids.add(id);
        }
        JsonObject answer = new JsonObject();
        answer.add("ids", ids);
        return answer;
    }

    private static String need(Map<String, String> p, String key) {
        return ApiStubServer.need(p, key);
    }

    private static int count(Map<String, String> p, int byDefault) {
        return p.containsKey("count") ? (int) ApiStubServer.number(p.get("count"))
                : p.containsKey("limit") ? (int) ApiStubServer.number(p.get("limit")) : byDefault;
    }

    private static JsonObject list(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.addProperty("count", items.size());
        answer.add("items", items);
        return answer;
    }

    private static JsonObject person(JsonObject store, int id) {
        for (JsonElement e : ApiStubServer.arr(store, "people")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static String title(JsonObject store, JsonObject conversation) {
        if (conversation.has("title")) return conversation.get("title").getAsString();
        JsonObject person = person(store, conversation.get("peer_id").getAsInt());
        return person == null ? "" : person.get("first_name").getAsString() + " " + person.get("last_name").getAsString();
    }

    /** Conversations newest first, as items of {"conversation": …} with the people they name. */
    private static JsonObject conversations(JsonObject store, Predicate<JsonObject> which, int count) {
        JsonArray items = new JsonArray();
        JsonArray profiles = new JsonArray();
        ApiStubServer.arr(store, "im_conversations").asList().stream()
                .map(JsonElement::getAsJsonObject)
                .filter(which)
                .sorted((a, b) -> Long.compare(b.get("last_ts").getAsLong(), a.get("last_ts").getAsLong()))
                .limit(count)
                .forEach(c -> {
                    int peer = c.get("peer_id").getAsInt();
                    JsonObject conversation = new JsonObject();
                    JsonObject peerJson = new JsonObject();
                    peerJson.addProperty("id", peer);
                    peerJson.addProperty("type", peer > 2000000000 ? "chat" : "user");
                    conversation.add("peer", peerJson);
                    JsonObject canWrite = new JsonObject();
                    canWrite.addProperty("allowed", !c.has("can_write") || c.get("can_write").getAsBoolean());
                    conversation.add("can_write", canWrite);
                    if (c.has("title")) {
                        JsonObject settings = new JsonObject();
                        settings.add("title", c.get("title"));
                        conversation.add("chat_settings", settings);
                    }
                    if (c.has("style")) conversation.add("style", c.get("style"));
                    conversation.add("last_ts", c.get("last_ts"));
                    JsonObject item = new JsonObject();
                    item.add("conversation", conversation);
                    items.add(item);
                    JsonObject person = person(store, peer);
                    if (person != null) profiles.add(person);
                });
        JsonObject answer = list(items);
        answer.add("profiles", profiles);
        return answer;
    }

    private static boolean member(JsonObject g) {
        return g.has("member") && g.get("member").getAsBoolean();
    }

    private static int level(JsonObject g) {
        return g.has("admin_level") ? g.get("admin_level").getAsInt() : 0;
    }

    private static JsonObject communities(JsonObject store, Predicate<JsonObject> which) {
        JsonArray items = new JsonArray();
        for (JsonElement e : ApiStubServer.arr(store, "communities")) {
            JsonObject g = e.getAsJsonObject();
            if (!which.test(g)) continue;
            JsonObject group = new JsonObject();
            group.add("id", g.get("id"));
            group.add("name", g.get("name"));
            if (g.has("deactivated")) group.add("deactivated", g.get("deactivated"));
            items.add(group);
        }
        return list(items);
    }
}
