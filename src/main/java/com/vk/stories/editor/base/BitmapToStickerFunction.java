package com.vk.stories.editor.base;

import android.graphics.Bitmap;

import io.reactivex.functions.Function;

/**
 * Wraps an emitted Bitmap into a LoadedSticker. flag true makes it an EMOJI, false a STICKER.
 */
public final class BitmapToStickerFunction implements Function {

    private final boolean flag;
    private final String stickerId;

    public BitmapToStickerFunction(boolean flag, String stickerId) {
        this.flag = flag;
        this.stickerId = stickerId;
    }



    public final Object apply(Object obj) throws Exception {
        return new StickerEditorViewListener.LoadedSticker((Bitmap)obj, flag, stickerId);
    }
}
