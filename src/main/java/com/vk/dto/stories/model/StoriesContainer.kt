package com.vk.dto.stories.model

/** One owner's stories, as the viewer goes through them. */
open class StoriesContainer(val storyOwner: StoryOwner?, val storyEntries: ArrayList<StoryEntry>) {
    open val uniqueId: String
        get() = storyOwner?.getOwnerId()?.toString() ?: ""

    fun hasNewStories(): Boolean = storyEntries.any { !it.seen }

    fun hasStories(): Boolean = storyEntries.isNotEmpty()
}
