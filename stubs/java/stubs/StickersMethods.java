// Stand-in server methods of the stickers part: the store's sticker packs, the keywords
// dictionary, favourites and recents, packs for gifts, and buying a pack. Computed from the
// store's "sticker_packs", "sticker_keywords", "sticker_favorites" and "sticker_recents".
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
import java.util.List;
import java.util.Map;

final class StickersMethods {
    private final JsonObject store;

    private StickersMethods(JsonObject store) {
        this.store = store;
    }

    static void register(ApiStubServer s) {
        StickersMethods m = new StickersMethods(s.store());
        s.handle("store.getStockItems", p -> m.stockItems(p));
        s.handle("store.getStickersKeywords", p -> m.keywords());
        s.handle("store.buyProduct", p -> m.buyProduct(p));
        s.handle("stickers.getFavoriteStickers", p -> m.list("sticker_favorites"));
        s.handle("stickers.getRecentStickers", p -> m.list("sticker_recents"));
        s.handle("stickers.addStickersToFavorite", p -> m.changeFavorites(p, true));
        s.handle("stickers.removeStickersFromFavorite", p -> m.changeFavorites(p, false));
        s.handle("stickers.getAvailableForGift", p -> m.availableForGift(p));
    }

    // ---- methods ----

    private JsonElement stockItems(Map<String, String> p) {
        if (!"stickers".equals(need(p, "type"))) throw missing();
        JsonArray items = new JsonArray();
        for (JsonElement pack : arr(store, "sticker_packs")) items.add(packObject(pack.getAsJsonObject()));
        return page(items);
    }

    /** Each entry's stickers split into the user's (from purchased packs) and the promoted ones (packs for sale). */
    private JsonElement keywords() {
        JsonArray dictionary = new JsonArray();
        for (JsonElement e : arr(store, "sticker_keywords")) {
            JsonObject entry = e.getAsJsonObject();
            JsonArray user = new JsonArray();
            JsonArray promoted = new JsonArray();
            for (JsonElement id : arr(entry, "stickers")) {
                JsonObject pack = packOf(id.getAsInt());
                if (pack == null) continue;
                if (flag(pack, "purchased")) user.add(sticker(pack, id.getAsInt()));
                else if (flag(pack, "can_purchase")) promoted.add(sticker(pack, id.getAsInt()));
            }
            JsonObject out = new JsonObject();
            out.add("words", entry.get("words"));
            out.add("user_stickers", user);
            out.add("promoted_stickers", promoted);
            dictionary.add(out);
        }
        JsonObject r = new JsonObject();
        r.addProperty("count", dictionary.size());
        r.add("dictionary", dictionary);
        return r;
    }

    /** A paid pack becomes the user's; the answer is the pack. */
    private JsonElement buyProduct(Map<String, String> p) {
        if (!"stickers".equals(need(p, "type"))) throw missing();
        need(p, "receipt");
        long id = number(need(p, "product_id"));
        for (JsonElement e : arr(store, "sticker_packs")) {
            JsonObject pack = e.getAsJsonObject();
            if (pack.get("id").getAsLong() != id) continue;
            if (!flag(pack, "can_purchase")) throw new ApiStubServer.ApiError(15, "Access denied: product can not be purchased");
            pack.addProperty("purchased", 1);
            pack.addProperty("can_purchase", 0);
            return packObject(pack);
        }
        throw new ApiStubServer.ApiError(1404, "Product not found");
    }

    private JsonElement list(String key) {
        JsonArray items = new JsonArray();
        for (JsonElement id : arr(store, key)) {
            JsonObject pack = packOf(id.getAsInt());
            if (pack != null) items.add(sticker(pack, id.getAsInt()));
        }
        return page(items);
    }

    /** Adds the stickers to the front of the favourites, or removes them. */
    private JsonElement changeFavorites(Map<String, String> p, boolean add) {
        List<Integer> ids = new ArrayList<>();
        for (String s : need(p, "sticker_ids").split(",")) {
            int id = (int) number(s);
            if (packOf(id) == null) throw missing();
            ids.add(id);
        }
        JsonArray favorites = arr(store, "sticker_favorites");
        for (int id : ids) favorites.remove(new JsonPrimitive(id));
        if (add) {
            JsonArray updated = new JsonArray();
            for (int id : ids) updated.add(id);
            updated.addAll(favorites);
            favorites = updated;
        }
        store.add("sticker_favorites", favorites);
        return new JsonPrimitive(1);
    }

    /** The packs for sale, which can be bought for anyone. */
    private JsonElement availableForGift(Map<String, String> p) {
        number(need(p, "user_id"));
        JsonArray items = new JsonArray();
        for (JsonElement e : arr(store, "sticker_packs")) {
            if (flag(e.getAsJsonObject(), "can_purchase")) items.add(e.getAsJsonObject().get("id"));
        }
        return page(items);
    }

    // ---- helpers (called holding the lock; also used by WallMethods) ----

    static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsInt() == 1;
    }

    private JsonObject packOf(int stickerId) {
        for (JsonElement e : arr(store, "sticker_packs")) {
            for (JsonElement id : arr(e.getAsJsonObject(), "stickers")) {
                if (id.getAsInt() == stickerId) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The sticker object of the API, or null when no pack has the sticker. */
    static JsonObject stickerById(JsonObject store, int stickerId) {
        JsonObject pack = new StickersMethods(store).packOf(stickerId);
        return pack == null ? null : sticker(pack, stickerId);
    }

    /** True when the sticker is in a pack the user has. */
    static boolean owned(JsonObject store, int stickerId) {
        JsonObject pack = new StickersMethods(store).packOf(stickerId);
        return pack != null && flag(pack, "purchased");
    }

    private static JsonObject sticker(JsonObject pack, int id) {
        JsonObject image = new JsonObject();
        image.addProperty("url", pack.get("image_url").getAsString());
        // Every sticker gets one 128×128 image at its pack's image_url in this stub, whereas the
        // VK API lists several sizes of each sticker's image.
        image.addProperty("width", 128);
        image.addProperty("height", 128);
        JsonArray images = new JsonArray();
        images.add(image);
        JsonObject sticker = new JsonObject();
        sticker.addProperty("sticker_id", id);
        sticker.addProperty("product_id", pack.get("id").getAsInt());
        sticker.add("images", images);
        sticker.addProperty("is_allowed", flag(pack, "purchased"));
        return sticker;
    }

    private static JsonObject packObject(JsonObject pack) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "title", "note", "filter_id"}) {
            if (pack.has(key)) out.add(key, pack.get(key));
        }
        for (String key : new String[]{"purchased", "can_purchase", "active"}) out.addProperty(key, flag(pack, key) ? 1 : 0);
        JsonArray stickers = new JsonArray();
        for (JsonElement id : arr(pack, "stickers")) stickers.add(sticker(pack, id.getAsInt()));
        out.add("stickers", stickers);
        return out;
    }

    private static JsonObject page(JsonArray items) {
        JsonObject r = new JsonObject();
        r.addProperty("count", items.size());
        r.add("items", items);
        return r;
    }

    /** Puts the sticker first in the recents, as sending it does. */
    static void addRecent(JsonObject store, int stickerId) {
        JsonArray recents = arr(store, "sticker_recents");
        recents.remove(new JsonPrimitive(stickerId));
        JsonArray updated = new JsonArray();
        updated.add(stickerId);
        updated.addAll(recents);
        store.add("sticker_recents", updated);
    }
}
