/*
 * Builds the narrative page link from owner id and id, adds the source name lowercased as a query,
 * and opens it.
 */
package com.vk.common.links

import android.content.Context
import com.vk.dto.narratives.Narrative
import com.vk.stories.StoriesController

/** Opens the narrative's page, where it plays. */
fun openNarrative(context: Context, narrative: Narrative, source: StoriesController.SourceType) {
    LinkProcessor.open(context, "https://vk.com/narrative${narrative.ownerId}_${narrative.id}?source=${source.name.lowercase()}")
}
