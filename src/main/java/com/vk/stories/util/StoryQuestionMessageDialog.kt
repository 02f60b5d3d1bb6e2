/*
 * Shows the question as the title, with a text field. Send builds a message that quotes the
 * question and submits it through ImEngine to the author id stored in the arguments. On success
 * the optional callback runs on the main thread; on failure a toast shows.
 */
package com.vk.stories.util

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.dalsaza.lite.R
import com.vk.core.util.ToastUtils
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryQuestionEntry
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.messages.MsgSendCmd
import io.reactivex.android.schedulers.AndroidSchedulers

/** Writes a message to a question's author, quoting the question. */
class StoryQuestionMessageDialog : DialogFragment() {

    /**
     * Null until set; then success runs nothing extra.
     */
    private var messageSendCallback: (() -> Unit)? = null

    fun setMessageSendCallback(callback: () -> Unit) {
        messageSendCallback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when arguments are missing, so instances come from Builder.createFragment.
        val args = requireArguments()
        val input = EditText(requireContext())
        return AlertDialog.Builder(requireContext())
                .setTitle(args.getString(KEY_QUESTION))
                .setView(input)
                .setPositiveButton(R.string.story_question_send) { _, _ ->
                    val text = "«${args.getString(KEY_QUESTION)}»\n${input.text}"
                    // Question "Favourite film?" and input "Alien" send "«Favourite
                    // film?»\nAlien". The result is observed on the main thread for the callback
                    // and the toast.
                    ImEngine.instance().submitSingle("StoryQuestion", MsgSendCmd(args.getInt(KEY_AUTHOR), text))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ messageSendCallback?.invoke() }, { ToastUtils.show(R.string.snackbar_error_common) })
                }
                .setNegativeButton(R.string.cancel, null)
                .create()
    }

    class Builder(private val storyEntry: StoryEntry, private val question: StoryQuestionEntry) {
        fun createFragment(): DialogFragment = StoryQuestionMessageDialog().apply {
            arguments = Bundle().apply {
                // A null authorId is stored as 0.
                putInt(KEY_AUTHOR, question.authorId ?: 0)
                putString(KEY_QUESTION, question.text)
            }
        }
    }

    companion object {
        private const val KEY_AUTHOR = "author"
        private const val KEY_QUESTION = "question"
    }
}
