package com.vk.im.engine.models

/**
 * The profiles that came with a command's result.
 */
class ProfilesInfo(profiles: Collection<Profile>) {
    private val byMember = profiles.associateBy { it.member }

    fun getProfile(member: Member?): Profile? = byMember[member]
}
