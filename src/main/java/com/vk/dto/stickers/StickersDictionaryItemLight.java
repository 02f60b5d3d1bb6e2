package com.vk.dto.stickers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A dictionary entry as kept on disk: its words and the stickers they suggest. */
public class StickersDictionaryItemLight implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<String> words;
    private final ArrayList<StickerItem> stickers;

    public StickersDictionaryItemLight(List<String> words, List<StickerItem> stickers) {
        this.words = new ArrayList<>(words);
        this.stickers = new ArrayList<>(stickers);
    }

    public List<String> getWords() {
        return words;
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }
}
