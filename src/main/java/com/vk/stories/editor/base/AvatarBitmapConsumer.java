/*
 * Rx consumer that casts each emitted value to Bitmap and hands it to the stored StickerSetter as
 * its avatar bitmap.
 */
package com.vk.stories.editor.base;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;

public final class AvatarBitmapConsumer implements Consumer {

    private final BaseCameraEditorContract.StickerSetter view;

    public AvatarBitmapConsumer(BaseCameraEditorContract.StickerSetter view) {
        this.view = view;
    }



    public final void accept(Object bitmap) {
        view.setAvatarBitmap((Bitmap)bitmap);
    }
}
