package com.vk.stories.util

import com.vk.dto.stories.model.StoriesContainer

object StoriesUtil {
    /** The container of [list] with this unique id, or null if there is none. */
    @JvmStatic
    fun findContainer(list: List<StoriesContainer>, uniqueId: String): StoriesContainer? =
        list.firstOrNull { it.uniqueId == uniqueId }
}
