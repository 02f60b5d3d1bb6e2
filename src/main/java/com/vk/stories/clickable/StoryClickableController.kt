package com.vk.stories.clickable

import android.content.Context
import com.vk.dto.stories.model.StickerType
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryQuestionEntry
import com.vk.stories.editor.base.BaseCameraEditorView

/** The story editor's rules for clickable stickers, and replying to a question with a story. */
object StoryClickableController {

    /** How many stickers of the type a story may hold. */
    @JvmStatic
    fun getMaxCount(type: StickerType): Int = if (type == StickerType.GIF) 3 else Int.MAX_VALUE

    /** Opens the story editor with the question placed, to answer it with a new story. */
    @JvmStatic
    fun replyToQuestion(context: Context, parent: Any?, storyEntry: StoryEntry, question: StoryQuestionEntry,
                        params: Map<String, String?>) {
        BaseCameraEditorView.Navigator().setQuestion(question.text, question.authorProfile?.photo).open(context)
    }
}
