package com.vk.dto.stories.model

import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile

/** Whose stories these are: a user or a community (negative id). */
class StoryOwner(@JvmField val userProfile: UserProfile?, @JvmField val group: Group?) {
    fun getOwnerId(): Int = userProfile?.uid ?: -(group?.id ?: 0)

    fun getName(): String? = userProfile?.fullName ?: group?.name

    fun getPhoto(): String? = userProfile?.photo ?: group?.photo
}
