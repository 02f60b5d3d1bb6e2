package com.vk.narratives

import com.vk.dto.narratives.Narrative

/** A narrative was deleted. */
class NarrativeDeletedEvent(val narrative: Narrative)

/** The narrative with this id and owner was seen. */
class NarrativeSeenEvent(val narrativeId: Int, val ownerId: Int)
