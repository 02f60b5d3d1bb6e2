package com.vk.newsfeed.controllers

import base.core.events.notifications.NotificationCenter

object NewsfeedController {
    /** Feed events: 107 a post was reposted, 111 a post's promotion status changed. */
    val notificationCenter = NotificationCenter()
}
