package com.vk.stories

import base.core.events.notifications.NotificationCenter

object StoriesController {
    private val notificationCenter = NotificationCenter()

    /** Story events: 113 a story was published, with its id. */
    @JvmStatic
    fun getNotificationCenter(): NotificationCenter = notificationCenter

    /** Where the viewer was opened from, for statistics. */
    enum class SourceType {
        NARRATIVE_SECTION, NARRATIVE_SNIPPET, PROFILE, QUESTION_STORY
    }
}
