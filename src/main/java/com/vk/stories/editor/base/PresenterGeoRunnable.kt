package com.vk.stories.editor.base

/** Tells the presenter that the sticker picker is hidden, once the place editor is up. */
class PresenterGeoRunnable(private val presenter: BaseCameraEditorPresenter) : Runnable {
    override fun run() = presenter.onStickerPickerHidden()
}
