package com.vk.stories.editor.base;

import com.vk.attachpicker.stickers.ISticker2;

/**
 * Runnable that passes its stored sticker to the presenter's static handleSticker.
 */
public final class PresenterStickerRunnable implements Runnable {

    private final ISticker2 sticker;

    public PresenterStickerRunnable(ISticker2 sticker) {
        this.sticker = sticker;
    }



    public final void run() {
        BaseCameraEditorPresenter.handleSticker(sticker);
    }
}
