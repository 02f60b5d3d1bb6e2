/*
 * Runnable holding one ISticker and passing it to the static
 * BaseCameraEditorPresenter.handleSticker, so no presenter instance is needed.
 */
package com.vk.stories.editor.base;

import com.vk.attachpicker.stickers.ISticker;

public final class PresenterStickerRunnable implements Runnable {

    private final ISticker sticker;

    public PresenterStickerRunnable(ISticker sticker) {
        this.sticker = sticker;
    }



    public final void run() {
        BaseCameraEditorPresenter.handleSticker(sticker);
    }
}
