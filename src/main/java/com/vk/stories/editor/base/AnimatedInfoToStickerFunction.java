/*
 * Rx mapping step that wraps an emitted AnimatedStickerInfo and the stored full sticker id into a
 * LOTTIE LoadedSticker, for the RLottie load path.
 */
package com.vk.stories.editor.base;

import com.vk.dto.stickers.AnimatedStickerInfo;

import io.reactivex.functions.Function;

public final class AnimatedInfoToStickerFunction implements Function {

    private final String stickerId;

    public AnimatedInfoToStickerFunction(String stickerId) {
        this.stickerId = stickerId;
    }



    public final Object apply(Object info) throws Exception {
        return new StickerEditorViewListener.LoadedSticker((AnimatedStickerInfo)info, stickerId);
    }
}
