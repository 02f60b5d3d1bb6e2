/*
 * Each delegate calls the inherited edit under its own title string. It passes a starting text, or
 * null, and a lambda whose String argument becomes a sticker of the delegate's kind, handed to
 * place. The music delegate is the exception: it sends the text to the presenter as a track.
 */
package com.vk.stories.clickable.delegates

import com.dalsaza.lite.R
import com.vk.stories.clickable.models.time.TimeStickerInfo
import com.vk.stories.clickable.stickers.StoryClickableSticker
import com.vk.stories.clickable.stickers.StoryMarketItemSticker
import com.vk.stories.clickable.stickers.StoryMentionSticker
import com.vk.stories.clickable.stickers.StoryPollSticker
import com.vk.stories.editor.base.BaseCameraEditorView
import com.vk.stories.editor.base.PresenterMusicConsumer
import com.vk.music.stories.MusicStoriesPlayer
import io.reactivex.Observable

/** The time sticker's editor, starting from the given time's text. */
class StoryTimeDelegate(view: BaseCameraEditorView) : StoryBaseDialogDelegate(view, R.string.story_sticker_time) {
    /**
     * Starts from TimeStickerInfo.text, so 14:05 reads "14:05" in 24-hour view and "2:05 PM"
     * otherwise.
     */
    fun show(info: TimeStickerInfo) = edit(info.text) { place(StoryClickableSticker("time", it)) }
}

/** The music picker: the track's name, handed to the editor's presenter; hidden when not visible. */
class StoryMusicDelegate(view: BaseCameraEditorView) : StoryBaseDialogDelegate(view, R.string.story_sticker_music) {
    /**
     * With visible false nothing is edited: a dialog already open is dismissed, and with none open
     * the call does nothing.
     */
    fun show(visible: Boolean) {
        if (!visible) {
            dialog?.dismiss()
            return
        }
        // The text becomes a MusicTrackInfo, emitted once through Observable.just to a
        // PresenterMusicConsumer built on the view's presenter.
        edit(null) { Observable.just(MusicStoriesPlayer.MusicTrackInfo(it)).subscribe(PresenterMusicConsumer(view.presenter)) }
    }
}

class StoryMentionDelegate(view: BaseCameraEditorView) : StoryBaseDialogDelegate(view, R.string.story_sticker_mention) {
    fun show(sticker: StoryMentionSticker?) = edit(sticker?.text ?: "@") { place(StoryMentionSticker(it)) }
}

/** The place sticker's editor, starting from the place the editor knows, if any. */
class StoryGeoStickerDelegate(view: BaseCameraEditorView) : StoryBaseDialogDelegate(view, R.string.story_sticker_geo) {
    fun show(title: String?) = edit(title) { place(StoryClickableSticker("geo", it)) }
}

class StoryPhotoStickerDelegate(view: BaseCameraEditorView) : StoryBaseDialogDelegate(view, R.string.story_sticker_photo) {
    fun show() = edit(null) { place(StoryClickableSticker("photo", it)) }
}

/** The hashtag sticker's editor, starting from the editor's hashtag context. */
class StoryHashtagDelegate(view: BaseCameraEditorView) : StoryBaseDialogDelegate(view, R.string.story_sticker_hashtag) {
    /**
     * The elvis binds looser than +, so an existing sticker keeps its text; otherwise context
     * "cats" starts "#cats", and a null context starts just "#".
     */
    fun show(sticker: StoryClickableSticker?, context: String?) = edit(sticker?.text ?: "#" + (context ?: "")) {
        place(StoryClickableSticker("hashtag", it))
    }
}

class StoryMarketItemDelegate(view: BaseCameraEditorView) : StoryBaseDialogDelegate(view, R.string.story_sticker_market_item) {
    fun show(sticker: StoryMarketItemSticker?) = edit(sticker?.text) { place(StoryMarketItemSticker(it)) }
}

class StoryPollDelegate(view: BaseCameraEditorView) : StoryBaseDialogDelegate(view, R.string.story_sticker_poll) {
    fun show(sticker: StoryPollSticker?) = edit(sticker?.text) { place(StoryPollSticker(it)) }
}
