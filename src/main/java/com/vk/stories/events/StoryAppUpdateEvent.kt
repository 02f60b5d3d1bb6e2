package com.vk.stories.events

import com.vk.dto.stories.model.StoryEntry

/** A story changed on the server (its questions, for one): the viewer showing it reloads what it shows. */
class StoryAppUpdateEvent(val entry: StoryEntry)
