package com.vk.stories.editor.base;

import android.graphics.Bitmap;

import io.reactivex.functions.Function;

/**
 * Wraps an emitted Bitmap into a LoadedSticker. isEmoji true makes it an EMOJI, false a STICKER.
 */
public final class BitmapToStickerFunction implements Function {

    private final boolean isEmoji;
    private final String stickerId;

    public BitmapToStickerFunction(boolean isEmoji, String stickerId) {
        this.isEmoji = isEmoji;
        this.stickerId = stickerId;
    }



    public final Object apply(Object bitmap) throws Exception {
        return new StickerEditorViewListener.LoadedSticker((Bitmap)bitmap, isEmoji, stickerId);
    }
}
