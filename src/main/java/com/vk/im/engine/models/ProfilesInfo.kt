package com.vk.im.engine.models

import com.vk.dto.user.UserProfile

/**
 * The people that came with a command's result: by member, and the users that loaded dialogs
 * name, by id.
 */
class ProfilesInfo @JvmOverloads constructor(profiles: Collection<Profile> = emptyList()) {
    private val byMember = profiles.associateBy { it.member }
    private val users = LinkedHashMap<Int, UserProfile>()

    fun getProfile(member: Member?): Profile? = byMember[member]

    fun put(profile: UserProfile) {
        users[profile.uid] = profile
    }

    fun putAll(other: ProfilesInfo) {
        users.putAll(other.users)
    }

    fun toSimpleInfo() = ProfilesSimpleInfo(LinkedHashMap(users))

    fun get(id: Int): Profile? = getProfile(Member(id))
}
