/*
 * Error callback for one sticker load. It keeps the dialog runnable and the emoji flag fixed at
 * subscribe time and passes both, with the Throwable, to onStickerLoadFailure.
 */
package com.vk.stories.editor.base;

import io.reactivex.functions.Consumer;

public final class StickerErrorConsumer implements Consumer {

    private final StickerEditorViewListener listener;
    private final StickerEditorViewListener.LoadingDialogRunnable dialogRef;
    private final boolean isEmoji;

    public StickerErrorConsumer(StickerEditorViewListener listener, StickerEditorViewListener.LoadingDialogRunnable dialogRef, boolean isEmoji) {
        this.listener = listener;
        this.dialogRef = dialogRef;
        this.isEmoji = isEmoji;
    }

    @Override
    public final void accept(Object error) throws Exception {
       listener.onStickerLoadFailure(dialogRef, isEmoji, (Throwable)error);
    }
}
