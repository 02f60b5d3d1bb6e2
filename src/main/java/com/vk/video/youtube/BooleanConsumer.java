package com.vk.video.youtube;

import io.reactivex.functions.Consumer;

public final /* synthetic */ class BooleanConsumer implements Consumer
{
    private final VideoYoutubeFragment fragment;

    public BooleanConsumer(VideoYoutubeFragment fragment) {
        this.fragment = fragment;
    }

    public final void accept(Object obj) throws Exception {
        // Each emitted item is cast to Boolean, so an item of any other type throws
        // ClassCastException.
        this.fragment.onResult((Boolean) obj);
    }
}
