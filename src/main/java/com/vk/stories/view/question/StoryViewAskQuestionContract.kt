package com.vk.stories.view.question

/** The ask-a-question part of the story viewer. */
interface StoryViewAskQuestionContract {
    /** Who sees a question asked through the story: everyone, only the author, or no one its author. */
    enum class State {
        STATE_PUBLIC, STATE_ONLY_AUTHOR, STATE_ANONYMOUS
    }
}
