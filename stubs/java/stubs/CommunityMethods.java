// The stand-in server's methods for the community profile's header and shelves: membership
// (groups.join, groups.leave, and the member_status that groups.getById adds), the market's goods
// (market.get, paged and sorted), articles, narratives, the nearest addresses (groups.getAddresses
// sorted by distance from the given location), and the gifts a user has received (gifts.get, with
// their count in the user's counters).
//
// Store keys: "groups" (members), "market_items", "articles", "narratives", "gifts".
package stubs;

import stubs.ApiStubServer.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubs.ApiStubServer.arr;
import static stubs.ApiStubServer.missing;
import static stubs.ApiStubServer.need;
import static stubs.ApiStubServer.number;
import static stubs.ApiStubServer.obj;

final class CommunityMethods {
    private final JsonObject store;

    private CommunityMethods(ApiStubServer s) {
        this.store = s.store();
    }

    static void register(ApiStubServer s) {
        CommunityMethods m = new CommunityMethods(s);
        Handler getById = s.handler("groups.getById");
        s.handle("groups.getById", p -> m.withMemberStatus(getById.call(p)));
        s.handle("groups.join", p -> m.setMember(p, true));
        s.handle("groups.leave", p -> m.setMember(p, false));
        Handler addresses = s.handler("groups.getAddresses");
        s.handle("groups.getAddresses", p -> m.nearestFirst(p, addresses.call(p)));
        s.handle("market.get", m::marketGet);
        s.handle("articles.getOwnerPublished", m::articles);
        s.handle("narratives.getFromOwner", p -> page(p, m.owned("narratives", "owner_id", p)));
        s.handle("gifts.get", p -> {
            List<JsonElement> gifts = m.owned("gifts", "user_id", p);
            gifts.sort(Comparator.comparingLong((JsonElement g) -> g.getAsJsonObject().get("date").getAsLong()).reversed());
            return page(p, gifts);
        });
        Handler users = s.handler("users.get");
        s.handle("users.get", p -> m.withGiftsCount(p, users.call(p)));
    }

    private int me() {
        return obj(store, "me").get("id").getAsInt();
    }

    private JsonObject group(long id) {
        for (JsonElement g : arr(store, "groups")) {
            if (g.getAsJsonObject().get("id").getAsLong() == id) return g.getAsJsonObject();
        }
        throw new ApiStubServer.ApiError(100, "Invalid group id");
    }

    private static boolean isMember(JsonObject group, long user) {
        for (JsonElement e : arr(group, "members")) if (e.getAsLong() == user) return true;
        return false;
    }

    /** 1 when the signed-in user is a member of the (one) community of the answer, else 0. */
    private JsonElement withMemberStatus(JsonElement answer) {
        // Only the first community of the answer gets member_status, and only as 1 or 0, whereas
        // the VK API's groups.getById takes a list of ids and its member_status has further
        // values, such as for a sent request or an invitation.
        JsonObject g = answer.getAsJsonArray().get(0).getAsJsonObject();
        g.addProperty("member_status", isMember(group(g.get("id").getAsLong()), me()) ? 1 : 0);
        return answer;
    }

    private JsonElement setMember(Map<String, String> p, boolean join) {
        JsonObject g = group(number(need(p, "group_id")));
        if (!g.has("members")) g.add("members", new JsonArray());
        JsonArray members = g.getAsJsonArray("members");
        // Joining always makes the user a member at once; in the VK API, joining a closed
        // community only sends a request.
        if (join && !isMember(g, me())) members.add(me());
        if (!join) members.remove(new JsonPrimitive(me()));
        return new JsonPrimitive(1);
    }

    /** With a latitude and longitude: the addresses nearest to them first. */
    private JsonElement nearestFirst(Map<String, String> p, JsonElement answer) {
        if (!p.containsKey("latitude") || !p.containsKey("longitude")) return answer;
        double lat = Double.parseDouble(p.get("latitude"));
        double lon = Double.parseDouble(p.get("longitude"));
        List<JsonElement> all = new ArrayList<>();
        arr(group(number(need(p, "group_id"))), "addresses").forEach(all::add);
        all.sort(Comparator.comparingDouble(a -> Math.hypot(a.getAsJsonObject().get("latitude").getAsDouble() - lat,
                a.getAsJsonObject().get("longitude").getAsDouble() - lon)));
        return page(p, all);
    }

    /** sort: 0 (or none) the market's own order, 1 newest first, 2 cheapest first, 3 dearest first. */
    private JsonElement marketGet(Map<String, String> p) {
        List<JsonElement> goods = owned("market_items", "owner_id", p);
        int sort = p.containsKey("sort") ? (int) number(p.get("sort")) : 0;
        Comparator<JsonElement> byPrice = Comparator.comparingLong(g -> g.getAsJsonObject().getAsJsonObject("price").get("amount").getAsLong());
        if (sort == 1) goods.sort(Comparator.comparingLong((JsonElement g) -> g.getAsJsonObject().get("id").getAsLong()).reversed());
        if (sort == 2) goods.sort(byPrice);
        if (sort == 3) goods.sort(byPrice.reversed());
        if (sort < 0 || sort > 3) throw missing();
        return page(p, goods);
    }

    /** The owner's articles, with the owner's community when asked for (extended). */
    private JsonElement articles(Map<String, String> p) {
        JsonObject answer = page(p, owned("articles", "owner_id", p)).getAsJsonObject();
        long owner = number(need(p, "owner_id"));
        if ("1".equals(p.get("extended")) && owner < 0) {
            JsonObject g = group(-owner);
            JsonObject brief = new JsonObject();
            for (String key : new String[] {"id", "name", "photo_100"}) if (g.has(key)) brief.add(key, g.get(key));
            JsonArray groups = new JsonArray();
            groups.add(brief);
            answer.add("groups", groups);
        }
        return answer;
    }

    /** Users asked with their counters get the number of gifts they have received. */
    private JsonElement withGiftsCount(Map<String, String> p, JsonElement answer) {
        if (!p.getOrDefault("fields", "").contains("counters")) return answer;
        for (JsonElement u : answer.getAsJsonArray()) {
            JsonObject user = u.getAsJsonObject();
            int gifts = 0;
            for (JsonElement g : arr(store, "gifts")) if (g.getAsJsonObject().get("user_id").getAsLong() == user.get("id").getAsLong()) gifts++;
            if (gifts == 0) continue;
            if (!user.has("counters")) user.add("counters", new JsonObject());
            user.getAsJsonObject("counters").addProperty("gifts", gifts);
        }
        return answer;
    }

    private List<JsonElement> owned(String key, String ownerKey, Map<String, String> p) {
        long owner = number(need(p, ownerKey));
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : arr(store, key)) if (e.getAsJsonObject().get(ownerKey).getAsLong() == owner) out.add(e);
        return out;
    }

    /** {"count": all, "items": [offset, offset + count)}. */
    private static JsonElement page(Map<String, String> p, List<JsonElement> all) {
        int offset = (int) (p.containsKey("offset") ? number(p.get("offset")) : 0);
        int count = (int) (p.containsKey("count") ? number(p.get("count")) : 100);
        if (offset < 0 || count < 0) throw missing();
        JsonObject answer = new JsonObject();
        answer.addProperty("count", all.size());
        JsonArray items = new JsonArray();
        all.subList(Math.min(offset, all.size()), Math.min(offset + count, all.size())).forEach(items::add);
        answer.add("items", items);
        return answer;
    }
}
