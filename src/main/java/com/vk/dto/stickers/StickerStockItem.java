/*
 * Holds a sticker pack of the store, built once by parse and then only read through getters; every
 * field is final. parse first reads each element of the "stickers" array through
 * StickerItem.parse, then passes the list with the pack's flags to the constructor. purchased,
 * can_purchase and active arrive as integers, and only 1 counts as true.
 */
package com.vk.dto.stickers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A sticker pack of the store, with its stickers and whether the user has it. */
public class StickerStockItem {
    private final int id;
    private final String title;
    private final boolean purchased;
    private final boolean canPurchase;
    private final boolean active;
    private final int filterId;
    private final String note;
    private final List<StickerItem> stickers;

    public StickerStockItem(int id, String title, boolean purchased, boolean canPurchase, boolean active,
                            int filterId, String note, List<StickerItem> stickers) {
        this.id = id;
        this.title = title;
        this.purchased = purchased;
        this.canPurchase = canPurchase;
        this.active = active;
        this.filterId = filterId;
        this.note = note;
        this.stickers = stickers;
    }

    /** Reads a stickers product of the API (id, title, purchased, can_purchase, active, filter_id, note, stickers). */
    public static StickerStockItem parse(JSONObject json) {
        List<StickerItem> stickers = new ArrayList<>();
        JSONArray array = json.optJSONArray("stickers");
        // The null check in the loop condition turns a missing stickers array into an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            stickers.add(StickerItem.parse(array.optJSONObject(i)));
        }
        // note comes out null when the key is absent and when it holds JSON null.
        return new StickerStockItem(json.optInt("id"), json.optString("title"), json.optInt("purchased") == 1,
                json.optInt("can_purchase") == 1, json.optInt("active") == 1, json.optInt("filter_id"),
                json.isNull("note") ? null : json.optString("note", null), stickers);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public boolean canPurchase() {
        return canPurchase;
    }

    public boolean isActive() {
        return active;
    }

    public int getFilterId() {
        return filterId;
    }

    public String getNote() {
        return note;
    }

    /**
     * Returns the list that parse built, not a copy.
     */
    public List<StickerItem> getStickers() {
        return stickers;
    }
}
