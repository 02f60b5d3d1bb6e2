package com.vk.im.engine.models

import com.vk.dto.user.UserProfile

/** The people that loaded dialogs name, by id. */
class ProfilesInfo {
    private val users = LinkedHashMap<Int, UserProfile>()

    fun put(profile: UserProfile) {
        users[profile.uid] = profile
    }

    fun putAll(other: ProfilesInfo) {
        users.putAll(other.users)
    }

    fun toSimpleInfo() = ProfilesSimpleInfo(LinkedHashMap(users))
}
