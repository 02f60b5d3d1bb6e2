package com.vk.stories.editor.base

import android.graphics.Bitmap

/** What the story editor's view and presenter offer each other. */
interface BaseCameraEditorContract {

    interface StickerSetter {
        fun setAvatarBitmap(bitmap: Bitmap)
    }

    /** The editor's settings. */
    class EditorState(private val is24HourView: Boolean) {
        fun is24HourView() = is24HourView
    }

    interface PresenterState {
        fun getEditorState(): EditorState

        /** The text that hashtags start from, if any. */
        fun getHashtagContext(): String?
    }
}
