package com.vk.stories

import base.core.events.notifications.NotificationCenter

object StoriesController {
    private val notificationCenter = NotificationCenter()

    /** Story events: 113 a story was published, with its id. */
    @JvmStatic
    fun getNotificationCenter(): NotificationCenter = notificationCenter
}
