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

    /** Whether animated stickers play through rlottie (when its native library is there) instead of Lottie. */
    @JvmStatic
    fun isRLottieEnabled(): Boolean = com.vk.rlottie.RLottieDrawable.isAvailable()

    /**
     * Which dialogs open the "send story to" list: "recent" (topped up with hints), "last_dialogs"
     * or else the hints; kept in the app's preferences.
     */
    @JvmStatic
    fun shareDialogsType(): String = android.preference.PreferenceManager.getDefaultSharedPreferences(
            com.vk.core.util.AppContextHolder.context).getString("stories_share_dialogs_type", "recent")!!
}
