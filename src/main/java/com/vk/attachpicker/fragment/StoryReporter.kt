/*
 * Sends analytics events for the question features of the story editor and viewer, each built with
 * Analytics.newEvent, given its parameters and sent at once.
 */
package com.vk.attachpicker.fragment

import com.dalsaza.lite.data.Analytics
import com.vk.dto.stories.model.StoryQuestionEntry
import com.vk.dto.stories.model.StoryViewAction
import com.vk.stories.StoriesController

/** Statistics of the story editor's questions and of the questions in the viewer. */
object StoryReporter {

    /** Actions on a question, with where the viewer was opened from. */
    class QuestionReporter {
        fun reportAction(action: StoryViewAction, question: StoryQuestionEntry, params: Map<String, String?>) {
            val event = Analytics.newEvent("stories_question_action")
                    .addParam("action", action.name.lowercase())
                    .addParam("question_id", question.id)
            // Extra caller params are added after action and question_id; their values may be
            // null.
            for ((key, value) in params) event.addParam(key, value)
            event.send()
        }
    }

    /**
     * Exposed as a static field so Java callers reach the single reporter directly.
     */
    @JvmField
    val questionReporter = QuestionReporter()

    @JvmStatic
    fun reportQuestionOpened() = Analytics.newEvent("stories_question_editor_open").send()

    @JvmStatic
    fun reportQuestionOptionsOpened() = Analytics.newEvent("stories_question_options_open").send()

    @JvmStatic
    fun reportQuestionAuthorBan() = Analytics.newEvent("stories_question_author_ban").send()

    /**
     * The source is sent as its enum name in lower case, alongside the screen and ref strings as
     * given.
     */
    @JvmStatic
    fun reportMessageSent(source: StoriesController.SourceType, screen: String, ref: String) =
            Analytics.newEvent("stories_message_sent").addParam("source", source.name.lowercase())
                    .addParam("screen", screen).addParam("ref", ref).send()
}
