package com.vk.dto.stories.model

import com.vk.dto.stories.util.storyContainerId

object StoriesContainerExt {
    /** The container id of the narrative with this id (the same as [storyContainerId]). */
    fun narrativeStringId(narrativeId: Int): String = narrativeId.storyContainerId
}
