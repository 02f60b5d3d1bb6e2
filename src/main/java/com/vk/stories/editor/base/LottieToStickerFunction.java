/*
 * Rx mapping step that wraps an emitted LottieComposition and the stored full sticker id into a
 * LOTTIE LoadedSticker, for the path used when RLottie is off.
 */
package com.vk.stories.editor.base;

import com.airbnb.lottie.LottieComposition;

import io.reactivex.functions.Function;

public final class LottieToStickerFunction implements Function {

    private final String stickerId;

    public LottieToStickerFunction(String stickerId) {
        this.stickerId = stickerId;
    }



    public final Object apply(Object composition) throws Exception {
        return new StickerEditorViewListener.LoadedSticker((LottieComposition)composition, stickerId);
    }
}
