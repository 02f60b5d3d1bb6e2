package com.vk.dto.stories.util

/** The viewer's container id of the narrative with this id. */
val Int.storyContainerId: String
    get() = "narrative_$this"
