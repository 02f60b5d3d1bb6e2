// The stand-in server's methods for the profile screens: users and communities with their
// details, the counters' previews (audio, podcast episodes, videos, communities, subscriptions),
// suggestions, community chats, events, addresses and wiki pages, chat invitations, and the
// analytics events (kept in the store's "stats_events").
//
// Store keys: "users" (details of users; the user of "me" is merged with its entry), "groups"
// (communities with members, admins, addresses, chats...; a community without its own "stories" has
// those of "stories" it owns), "audio", "podcast_episodes", "videos", "pages", "stats_events".
package stubs;

import stubs.ApiStubServer.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stubs.ApiStubServer.arr;
import static stubs.ApiStubServer.missing;
import static stubs.ApiStubServer.need;
import static stubs.ApiStubServer.number;
import static stubs.ApiStubServer.obj;

final class ProfileMethods {
    private static final String[] USER_BASE = {"id", "first_name", "last_name"};
    private static final String[] GROUP_BASE = {"id", "name", "screen_name", "photo_100"};

    private final JsonObject store;

    private ProfileMethods(ApiStubServer s) {
        this.store = s.store();
    }

    static void register(ApiStubServer s) {
        ProfileMethods m = new ProfileMethods(s);
        s.handle("users.get", m::usersGet);
        s.handle("groups.getById", m::groupsGetById);
        s.handle("audio.get", p -> m.page(p, m.owned("audio", p), false));
        s.handle("podcasts.getEpisodes", p -> m.page(p, m.owned("podcast_episodes", p), "recent".equals(p.get("order"))));
        s.handle("video.get", p -> m.page(p, m.videos(p), false));
        // A user's communities; without a user_id the request is the share sheet's, answered as before.
        Handler communities = s.handler("groups.get");
        s.handle("groups.get", p -> p.containsKey("user_id") || communities == null ? m.groupsGet(p) : communities.call(p));
        s.handle("users.getSubscriptions", m::usersGetSubscriptions);
        s.handle("friends.getSuggestions", m::friendsGetSuggestions);
        s.handle("groups.getChats", m::groupsGetChats);
        s.handle("groups.getEvents", p -> m.page(p, m.groups(arr(m.group(p), "event_ids")), false));
        s.handle("groups.getAddresses", p -> m.page(p, toList(arr(m.group(p), "addresses")), false));
        s.handle("messages.createChat", m::messagesCreateChat);
        s.handle("messages.getChatPreview", m::messagesGetChatPreview);
        s.handle("messages.joinChatByInviteLink", m::messagesJoinChat);
        s.handle("pages.get", m::pagesGet);
        s.handle("stats.trackEvents", m::statsTrackEvents);
    }

    // ---- users ----

    private int me() {
        return obj(store, "me").get("id").getAsInt();
    }

    /** The user with this id: "me" merged with its "users" entry, or the entry alone; null if none. */
    private JsonObject user(long id) {
        JsonObject found = null;
        if (obj(store, "me").has("id") && me() == id) found = obj(store, "me").deepCopy();
        for (JsonElement u : arr(store, "users")) {
            if (u.getAsJsonObject().get("id").getAsLong() == id) {
                if (found == null) found = new JsonObject();
                for (Map.Entry<String, JsonElement> e : u.getAsJsonObject().entrySet()) found.add(e.getKey(), e.getValue());
            }
        }
        return found;
    }

    private JsonElement usersGet(Map<String, String> p) {
        Set<String> fields = fields(p);
        JsonArray answer = new JsonArray();
        // In this stub, users.get needs user_ids and fails when it is absent, whereas the real
        // method answers with the current user when no ids are given.
        for (String id : need(p, "user_ids").split(",")) {
            JsonObject user = user(number(id));
            if (user == null) throw new ApiStubServer.ApiError(113, "Invalid user id");
            answer.add(pick(user, USER_BASE, fields));
        }
        return answer;
    }

    private JsonElement friendsGetSuggestions(Map<String, String> p) {
        JsonObject me = user(me());
        Set<Long> friends = new HashSet<>();
        for (JsonElement f : me == null ? new JsonArray() : arr(me, "friends")) friends.add(f.getAsLong());
        Set<String> fields = fields(p);
        List<JsonElement> suggested = new ArrayList<>();
        for (JsonElement u : arr(store, "users")) {
            long id = u.getAsJsonObject().get("id").getAsLong();
            if (id == me() || friends.contains(id)) continue;
            JsonObject suggestion = pick(user(id), USER_BASE, fields);
            if (fields.contains("can_write_private_message") && !suggestion.has("can_write_private_message")) suggestion.addProperty("can_write_private_message", 1);
            suggested.add(suggestion);
        }
        JsonObject answer = page(p, suggested, false).getAsJsonObject();
        answer.addProperty("track_code", "suggestions_" + me());
        return answer;
    }

    private JsonElement usersGetSubscriptions(Map<String, String> p) {
        JsonObject user = user(number(need(p, "user_id")));
        if (user == null) throw new ApiStubServer.ApiError(113, "Invalid user id");
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement id : arr(user, "subscriptions")) {
            long sub = id.getAsLong();
            if (sub > 0) {
                JsonObject profile = user(sub);
                if (profile == null) continue;
                JsonObject item = pick(profile, USER_BASE, Set.of("photo_100"));
                item.addProperty("type", "profile");
                items.add(item);
            } else {
                JsonObject group = groupOrNull(-sub);
                if (group == null) continue;
                JsonObject item = pick(group, GROUP_BASE, Set.of());
                item.addProperty("type", "page");
                items.add(item);
            }
        }
        return page(p, items, false);
    }

    // ---- communities ----

    private JsonObject groupOrNull(long id) {
        for (JsonElement g : arr(store, "groups")) {
            if (g.getAsJsonObject().get("id").getAsLong() == id) return g.getAsJsonObject();
        }
        return null;
    }

    private JsonObject group(Map<String, String> p) {
        JsonObject group = groupOrNull(number(need(p, "group_id")));
        if (group == null) throw new ApiStubServer.ApiError(100, "Invalid group id");
        return group;
    }

    private List<JsonElement> groups(JsonArray ids) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject g = groupOrNull(id.getAsLong());
            if (g != null) list.add(pick(g, GROUP_BASE, Set.of("start_date", "finish_date", "type")));
        }
        return list;
    }

    private static boolean has(JsonObject o, String arrayKey, long value) {
        for (JsonElement e : arr(o, arrayKey)) if (e.getAsLong() == value) return true;
        return false;
    }

    private JsonElement groupsGetById(Map<String, String> p) {
        JsonObject g = group(p);
        Set<String> fields = fields(p);
        JsonObject answer = pick(g, GROUP_BASE, fields);
        JsonArray addresses = arr(g, "addresses");
        if (fields.contains("main_address") && addresses.size() > 0) answer.add("main_address", addresses.get(0));
        if (fields.contains("addresses_count")) answer.addProperty("addresses_count", addresses.size());
        if (fields.contains("is_admin")) answer.addProperty("is_admin", has(g, "admins", me()) ? 1 : 0);
        if (fields.contains("author") && g.has("author_id")) answer.add("author", user(g.get("author_id").getAsLong()));
        if (fields.contains("events") && g.has("event_ids")) {
            List<JsonElement> events = groups(arr(g, "event_ids"));
            JsonObject list = new JsonObject();
            list.addProperty("count", events.size());
            list.add("items", toArray(events));
            answer.add("events", list);
        }
        if (fields.contains("artist_events") && g.has("artist_event_ids")) answer.add("artist_events", toArray(groups(arr(g, "artist_event_ids"))));
        if (fields.contains("contacts") && g.has("contacts")) {
            JsonArray contacts = new JsonArray();
            for (JsonElement c : arr(g, "contacts")) {
                JsonObject contact = c.getAsJsonObject().deepCopy();
                if (contact.has("user_id")) contact.add("user", pick(user(contact.get("user_id").getAsLong()), USER_BASE, Set.of("photo_100")));
                contacts.add(contact);
            }
            answer.add("contacts", contacts);
        }
        if (fields.contains("stories") && !g.has("stories")) {
            JsonArray stories = new JsonArray();
            for (JsonElement e : arr(store, "stories")) {
                JsonObject story = e.getAsJsonObject().deepCopy();
                if (story.get("owner_id").getAsLong() != -g.get("id").getAsLong()) continue;
                story.remove("questions");
                stories.add(story);
            }
            if (stories.size() > 0) answer.add("stories", stories);
        }
        if (fields.contains("chats") && g.has("chats")) {
            JsonObject chats = obj(g, "chats").deepCopy();
            chats.addProperty("count", arr(chats, "items").size());
            answer.add("chats", chats);
        }
        JsonArray list = new JsonArray();
        list.add(answer);
        return list;
    }

    private JsonElement groupsGet(Map<String, String> p) {
        long user = number(need(p, "user_id"));
        String filter = p.getOrDefault("filter", "");
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement g : arr(store, "groups")) {
            JsonObject group = g.getAsJsonObject();
            String type = group.has("type") ? group.get("type").getAsString() : "group";
            if (has(group, "members", user) && (filter.isEmpty() || filter.equals(type.equals("page") ? "publics" : type + "s"))) items.add(pick(group, GROUP_BASE, fields(p)));
        }
        return page(p, items, false);
    }

    private JsonElement groupsGetChats(Map<String, String> p) {
        JsonObject g = group(p);
        JsonObject answer = page(p, toList(arr(obj(g, "chats"), "items")), false).getAsJsonObject();
        answer.addProperty("can_create", has(g, "admins", me()) ? 1 : 0);
        return answer;
    }

    private JsonElement messagesCreateChat(Map<String, String> p) {
        JsonObject g = group(p);
        if (!has(g, "admins", me())) throw new ApiStubServer.ApiError(15, "Access denied");
        if (!g.has("chats")) g.add("chats", new JsonObject());
        if (!obj(g, "chats").has("items")) obj(g, "chats").add("items", new JsonArray());
        JsonArray chats = arr(obj(g, "chats"), "items");
        int id = 1;
        for (JsonElement c : chats) id = Math.max(id, c.getAsJsonObject().get("id").getAsInt() + 1);
        JsonObject chat = new JsonObject();
        chat.addProperty("id", id);
        chat.addProperty("title", need(p, "title"));
        chat.addProperty("members_count", 1);
        // The invite link is built from the community id and the chat number, so the same pair
        // always gives the same link, whereas real invite links carry an opaque token.
        chat.addProperty("invite_link", "https://vk.me/join/" + g.get("id").getAsLong() + "_" + id);
        chats.add(chat);
        return new JsonPrimitive(id);
    }

    /** The chat of any community with this invite link. */
    private JsonObject chatByLink(Map<String, String> p) {
        String link = need(p, "link");
        for (JsonElement g : arr(store, "groups")) {
            for (JsonElement c : arr(obj(g.getAsJsonObject(), "chats"), "items")) {
                JsonElement chatLink = c.getAsJsonObject().get("invite_link");
                if (chatLink != null && chatLink.getAsString().equals(link)) return c.getAsJsonObject();
            }
        }
        throw new ApiStubServer.ApiError(917, "Invalid invite link");
    }

    private JsonElement messagesGetChatPreview(Map<String, String> p) {
        JsonObject answer = new JsonObject();
        answer.add("preview", chatByLink(p));
        return answer;
    }

    private JsonElement messagesJoinChat(Map<String, String> p) {
        JsonObject chat = chatByLink(p);
        if (!has(chat, "member_ids", me())) {
            if (!chat.has("member_ids")) chat.add("member_ids", new JsonArray());
            chat.getAsJsonArray("member_ids").add(me());
            chat.addProperty("members_count", chat.get("members_count").getAsInt() + 1);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("chat_id", chat.get("id").getAsInt());
        return answer;
    }

    private JsonElement pagesGet(Map<String, String> p) {
        long owner = number(need(p, "owner_id"));
        String title = need(p, "title");
        for (JsonElement page : arr(store, "pages")) {
            JsonObject o = page.getAsJsonObject();
            if (o.get("owner_id").getAsLong() == owner && o.get("title").getAsString().equals(title)) return o;
        }
        throw new ApiStubServer.ApiError(140, "Page not found");
    }

    // ---- media ----

    private List<JsonElement> owned(String key, Map<String, String> p) {
        long owner = number(need(p, "owner_id"));
        return filter(arr(store, key), o -> o.get("owner_id").getAsLong() == owner);
    }

    private List<JsonElement> videos(Map<String, String> p) {
        long album = p.containsKey("album_id") ? number(p.get("album_id")) : 0;
        List<JsonElement> owned = owned("videos", p);
        return album == 0 ? owned : filter(toArray(owned), o -> o.has("album_id") && o.get("album_id").getAsLong() == album);
    }

    // ---- analytics ----

    private JsonElement statsTrackEvents(Map<String, String> p) {
        JsonArray events;
        try {
            events = JsonParser.parseString(need(p, "events")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw missing();
        }
        if (!store.has("stats_events")) store.add("stats_events", new JsonArray());
        store.getAsJsonArray("stats_events").addAll(events);
        return new JsonPrimitive(1);
    }

    // ---- helpers (called holding the lock) ----

    private static Set<String> fields(Map<String, String> p) {
        String f = p.get("fields");
        return f == null || f.isEmpty() ? Set.of() : new HashSet<>(Arrays.asList(f.split("\\s*,\\s*")));
    }

    /** A copy of the object's base keys and those of the asked fields that it has. */
    private static JsonObject pick(JsonObject o, String[] base, Set<String> fields) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (Arrays.asList(base).contains(e.getKey()) || fields.contains(e.getKey())) out.add(e.getKey(), e.getValue().deepCopy());
        }
        // Every community has a screen name: "club<id>" when none was chosen.
        if (base == GROUP_BASE && !out.has("screen_name")) out.addProperty("screen_name", "club" + o.get("id").getAsLong());
        return out;
    }

    private static List<JsonElement> filter(JsonArray array, Predicate<JsonObject> keep) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : array) if (keep.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    private static List<JsonElement> toList(JsonArray array) {
        List<JsonElement> out = new ArrayList<>();
        array.forEach(out::add);
        return out;
    }

    private static JsonArray toArray(List<JsonElement> list) {
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** {"count": all, "items": [offset, offset + count)}, newest "date" first when asked. */
    private JsonElement page(Map<String, String> p, List<JsonElement> all, boolean newestFirst) {
        List<JsonElement> items = new ArrayList<>(all);
        if (newestFirst) items.sort((a, b) -> Long.compare(b.getAsJsonObject().get("date").getAsLong(), a.getAsJsonObject().get("date").getAsLong()));
        int offset = (int) (p.containsKey("offset") ? number(p.get("offset")) : 0);
        int count = (int) (p.containsKey("count") ? number(p.get("count")) : 100);
        if (offset < 0 || count < 0) throw missing();
        JsonObject answer = new JsonObject();
        answer.addProperty("count", all.size());
        answer.add("items", toArray(items.subList(Math.min(offset, items.size()), Math.min(offset + count, items.size()))));
        return answer;
    }
}
