package com.vk.dto.stories.model

import com.vk.dto.narratives.Narrative
import com.vk.dto.stories.util.storyContainerId

/** The stories of a narrative, as the viewer goes through them. */
class SimpleStoriesContainer(val narrative: Narrative) : StoriesContainer(null, ArrayList(narrative.stories)) {
    override val uniqueId: String
        get() = narrative.id.storyContainerId
}
