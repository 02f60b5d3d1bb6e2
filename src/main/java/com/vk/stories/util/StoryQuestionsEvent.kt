package com.vk.stories.util

import com.vk.dto.stories.model.StoryQuestionEntry

/** A change to the questions of one owner's stories: the listeners' questions, marked. */
interface StoryQuestionsEvent {
    val storyOwnerId: Int

    fun markAuthorQuestions(questions: List<StoryQuestionEntry>): List<StoryQuestionEntry>
}

/** A question of a story was deleted. */
class StoryQuestionDeleteEvent(val storyId: Int, val questionId: Int)
