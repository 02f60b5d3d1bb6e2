package com.vk.dto.stickers;

import java.util.List;

/**
 * The stickers found for a keyword: the available ones (in packs the user has) and the
 * unavailable ones (in packs that can be bought).
 */
public class StickersDictionaryItem {
    private final String keyword;
    private final List<StickerItem> available;
    private final List<StickerItem> unavailable;

    public StickersDictionaryItem(String keyword, List<StickerItem> available, List<StickerItem> unavailable) {
        this.keyword = keyword;
        this.available = available;
        this.unavailable = unavailable;
    }

    public String keyword() {
        return keyword;
    }

    public List<StickerItem> availableStickers() {
        return available;
    }

    public List<StickerItem> unavailableStickers() {
        return unavailable;
    }

    /** The stickers that can be sent right away. */
    public List<StickerItem> getSpecificStickers() {
        return available;
    }

    public List<StickerItem> getOtherStickers() {
        return unavailable;
    }

    public StickerItem findSticker(int stickerId) {
        for (StickerItem item : available) {
            if (item.getId() == stickerId) return item;
        }
        for (StickerItem item : unavailable) {
            if (item.getId() == stickerId) return item;
        }
        return null;
    }

    public boolean isUnavailable(int stickerId) {
        for (StickerItem item : unavailable) {
            if (item.getId() == stickerId) return true;
        }
        return false;
    }
}
