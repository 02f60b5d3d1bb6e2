package com.vk.stories.view

import com.vk.dto.stories.model.StoryEntry
import com.vk.stories.events.StoryAppUpdateEvent

/** What the viewer's container asks of each story view it holds. */
interface BaseStoryViewContract {
    fun onPauseChanged(paused: Boolean)

    fun onStoryEntryUpdated(entry: StoryEntry)

    fun onAppUpdate(event: StoryAppUpdateEvent)
}
