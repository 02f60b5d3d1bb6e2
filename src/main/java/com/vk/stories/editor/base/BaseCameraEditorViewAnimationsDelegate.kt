/*
 * Fades the sticker picker out over 150 ms, then hides it and restores alpha to 1 so it reopens
 * opaque.
 */
package com.vk.stories.editor.base

import android.view.View

/** The story editor's animations. */
class BaseCameraEditorViewAnimationsDelegate(private val view: BaseCameraEditorView) {
    fun hideStickerPicker() {
        view.stickerPicker.animate().alpha(0f).setDuration(150).withEndAction {
            view.stickerPicker.visibility = View.GONE
            view.stickerPicker.alpha = 1f
        }.start()
    }
}
