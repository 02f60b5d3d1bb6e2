/*
 * Rx mapping step for GIF loads that unwraps a Fresco CloseableReference and turns an animated
 * image into a GIF LoadedSticker; any other result fails the stream.
 */
package com.vk.stories.editor.base;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.vk.log.L;

import io.reactivex.functions.Function;

public final class ImageReferenceFunction implements Function {
    public static final ImageReferenceFunction instance = new ImageReferenceFunction();

    private ImageReferenceFunction() {
    }

    @Override
    public final Object apply(Object ref) throws Exception {
        CloseableImage image = (CloseableImage) ((CloseableReference) ref).get();
        // A null image is only logged here; it then fails the instanceof check and also ends in
        // the exception below.
        if(image==null)
            L.error("Can't fetch image from fresco");
        if (image instanceof CloseableAnimatedImage) {
            return new StickerEditorViewListener.LoadedSticker(((CloseableAnimatedImage) image).getImageResult());
        } else {
            L.error("Unexpected type image from fresco " + image);
            // Throwing sends the load to StickerErrorConsumer, which shows the load-error toast.
            throw new IllegalStateException();
        }
    }
}
