/*
 * Passes on every group from a paginated result except the one whose id matches the group owning
 * the story entry in the upload params.
 */
package com.vk.stories.util

import com.vk.api.base.VkPaginationList
import com.vk.dto.group.Group
import com.vk.dto.stories.model.CommonUploadParams
import io.reactivex.functions.Function

internal class GroupFilter(private val params: CommonUploadParams?) : Function<VkPaginationList<Group>, List<Group>> {
    override fun apply(groups: VkPaginationList<Group>): List<Group> {
        val storyEntry = params?.storyEntryExtended()
        // All groups are kept when there are no params, no story entry, or the owner has no group.
        return groups.items.filterTo(ArrayList(groups.items.size)) { storyEntry == null || storyEntry.owner().group == null || it.id != storyEntry.owner().group.id }
    }
}
