/*
 * An RxJava consumer that hands each emitted Boolean to the fragment's onResult, so a subscription
 * can report its outcome back to VideoYoutubeFragment.
 */
package com.vk.video.youtube;

import io.reactivex.functions.Consumer;

public final class BooleanConsumer implements Consumer<Boolean>
{
    private final VideoYoutubeFragment fragment;

    public BooleanConsumer(VideoYoutubeFragment fragment) {
        this.fragment = fragment;
    }

    public final void accept(Boolean found) throws Exception {
        this.fragment.onResult(found);
    }
}
