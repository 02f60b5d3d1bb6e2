/*
 * Rx consumer that casts each emitted value to MusicTrackInfo and forwards it to the stored
 * presenter's onMusicTrackInfo.
 */
package com.vk.stories.editor.base;

import com.vk.music.stories.MusicStoriesPlayer.MusicTrackInfo;

import io.reactivex.functions.Consumer;

public final class PresenterMusicConsumer implements Consumer{

    private final BaseCameraEditorPresenter presenter;

    public PresenterMusicConsumer(BaseCameraEditorPresenter presenter) {
        this.presenter = presenter;
    }



    public final void accept(Object trackInfo) throws Exception {
       presenter.onMusicTrackInfo((MusicTrackInfo)trackInfo);
    }
}
