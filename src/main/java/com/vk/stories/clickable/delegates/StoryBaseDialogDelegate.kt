package com.vk.stories.clickable.delegates

import android.app.AlertDialog
import android.widget.EditText
import com.dalsaza.lite.R
import com.vk.attachpicker.stickers.ISticker
import com.vk.stories.clickable.stickers.StoryClickableSticker
import com.vk.stories.editor.base.BaseCameraEditorView

/**
 * A clickable sticker's editor: a dialog titled for the sticker, with its text to type; done
 * places the sticker on the editor's drawing area. This one edits a question.
 */
open class StoryBaseDialogDelegate(protected val view: BaseCameraEditorView, private val titleRes: Int = R.string.story_sticker_question) {

    var dialog: AlertDialog? = null
        private set

    protected fun edit(text: String?, onDone: (String) -> Unit) {
        val input = EditText(view.context)
        input.setText(text)
        dialog = AlertDialog.Builder(view.context)
                .setTitle(titleRes)
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ -> onDone(input.text.toString()) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    protected fun place(sticker: ISticker) = view.stickersDrawingView.addSticker(sticker)

    fun show(sticker: StoryClickableSticker?) = edit(sticker?.text) { place(StoryClickableSticker("question", it)) }
}
