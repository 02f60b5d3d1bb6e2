/*
 * Success callback for one sticker load. It keeps the dialog runnable and the full string id from
 * the request, because LoadedSticker stores only the parsed integer ids, and passes both with the
 * result to onStickerLoadSuccess.
 */
package com.vk.stories.editor.base;

import io.reactivex.functions.Consumer;

public final class StickerSuccessConsumer implements Consumer {
    private final StickerEditorViewListener listener;
    private final StickerEditorViewListener.LoadingDialogRunnable dialogRef;
    private final String stickerId;

    public StickerSuccessConsumer(StickerEditorViewListener listener, StickerEditorViewListener.LoadingDialogRunnable dialogRef, String stickerId) {
        this.listener = listener;
        this.dialogRef = dialogRef;
        this.stickerId = stickerId;
    }

    @Override
    public final void accept(Object sticker) throws Exception {
        listener.onStickerLoadSuccess(dialogRef, stickerId, (StickerEditorViewListener.LoadedSticker)sticker);
    }
}
