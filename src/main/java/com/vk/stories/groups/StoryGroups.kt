package com.vk.stories.groups

import com.vk.api.base.VkPaginationList
import com.vk.api.groups.GroupsGetExtended
import com.vk.dto.group.Group
import io.reactivex.Observable

/** The communities the user manages, to which a story can also go. */
object StoryGroups {
    fun loadData(): Observable<VkPaginationList<Group>> =
            GroupsGetExtended(0, 100, "admin", "photo_100").toObservable()
}
