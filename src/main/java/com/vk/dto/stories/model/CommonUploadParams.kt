package com.vk.dto.stories.model

/** What is being shared as a story; for a shared story, that story and its owner. */
class CommonUploadParams(private val entry: StoryEntryExtended?) {
    fun storyEntryExtended(): StoryEntryExtended? = entry
}

/** A story together with its owner. */
class StoryEntryExtended(val entry: StoryEntry, private val owner: StoryOwner) {
    fun owner(): StoryOwner = owner
}
