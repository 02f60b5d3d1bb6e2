package com.vk.stories.util

import com.vk.dto.stories.model.StoryQuestionEntry

internal class StoryQuestionBanEvent(override val storyOwnerId: Int, val questionId: Int, private val authorProfileId: Int?, private val banned: Boolean) : StoryQuestionsEvent {

    // With a known profile every question of that author is marked, otherwise only the matching question
    override fun markAuthorQuestions(questions: List<StoryQuestionEntry>): List<StoryQuestionEntry> {
        // Keeps the input order and size. Unmatched entries are the same instances, and matched
        // ones are copies.
        val result = ArrayList<StoryQuestionEntry>(questions.size)
        val authorProfileId = authorProfileId
        if (authorProfileId != null) {
            for (question in questions) {
                val profileId = question.authorProfile?.uid
                // A question without a profile never matches here.
                result += if (profileId == authorProfileId) {
                    question.copy(isAuthorBanned = banned)
                } else {
                    question
                }
            }
        } else {
            for (question in questions) {
                // Without a profile id, the questionId field is compared against each question's id.
                result += if (question.id == questionId) {
                    question.copy(isAuthorBanned = banned)
                } else {
                    question
                }
            }
        }
        return result
    }
}
