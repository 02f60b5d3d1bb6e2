/*
 * Keeps the editor's UI state and applies each change straight to the view's widgets. It also
 * holds the disposables of the view's subscriptions until finish clears them.
 */
package com.vk.stories.editor.base

import android.text.format.DateFormat
import android.view.View
import com.vk.attachpicker.stickers.ISticker
import com.vk.core.util.findActivity
import com.vk.music.stories.MusicStoriesPlayer.MusicTrackInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** The story editor's state: which picker is open, the background, the music, the story's time. */
class BaseCameraEditorPresenter(private val view: BaseCameraEditorView) : BaseCameraEditorContract.PresenterState {
    private val disposables = CompositeDisposable()

    var stickerPickerOpened = false
    var emojiPickerOpened = false
    var backgroundIndex = 0
        private set
    var musicTrack: MusicTrackInfo? = null
        private set
    val storyTime = System.currentTimeMillis()

    fun onToggled(open: Boolean) {
        stickerPickerOpened = open
        // The view's toggle button decides from the picker's visibility, not from this flag.
        view.stickerPicker.visibility = if (open) View.VISIBLE else View.GONE
    }

    fun onFlagChanged(open: Boolean) {
        emojiPickerOpened = open
        view.emojiPicker.visibility = if (open) View.VISIBLE else View.GONE
    }

    fun onIndexChanged(index: Int) {
        backgroundIndex = index
        // index must lie within BACKGROUNDS; the view passes (index + 1) % size, so with four
        // colours 3 wraps to 0.
        view.setBackgroundColor(BaseCameraEditorView.BACKGROUNDS[index])
    }

    fun onMusicTrackInfo(info: MusicTrackInfo) {
        musicTrack = info
        view.music.text = info.title
    }

    fun onStickerPickerHidden() {
        view.stickerPicker.visibility = View.GONE
        // Only visibility changes here; stickerPickerOpened and emojiPickerOpened keep their
        // values.
        view.emojiPicker.visibility = View.GONE
    }

    fun finish() {
        // Disposes every subscription added so far before finishing the activity; when the context
        // has no activity, only the disposal happens.
        disposables.clear()
        view.context.findActivity()?.finish()
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun isAnimatedStickersEnabled() = true

    /** The place the story is about; none is known here. */
    fun getGeoStickerParams(): String? = null

    fun refresh() = view.stickersDrawingView.invalidate()

    /**
     * Reads the system's 24-hour setting anew on each call.
     */
    override fun getEditorState() = BaseCameraEditorContract.EditorState(DateFormat.is24HourFormat(view.context))

    override fun getHashtagContext(): String? = null

    companion object {
        /** A tap on a placed sticker selects it, or deselects it. */
        @JvmStatic
        fun handleSticker(sticker: ISticker) {
            sticker.isSelected = !sticker.isSelected
        }
    }
}
