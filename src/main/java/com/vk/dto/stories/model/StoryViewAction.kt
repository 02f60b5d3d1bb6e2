package com.vk.dto.stories.model

/** What the viewer did with a story's question, for statistics. */
enum class StoryViewAction {
    QUESTION_DELETE, QUESTION_BAN_AUTHOR, QUESTION_BAN_ANONYMOUS_AUTHOR, QUESTION_UNBAN_AUTHOR,
    QUESTION_UNBAN_ANONYMOUS_AUTHOR, QUESTION_GO_TO_AUTHOR, QUESTION_SEND_MESSAGE
}
