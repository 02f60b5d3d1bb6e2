package com.vk.im.engine.models

/**
 * A user's or community's name and avatar as the messenger shows them.
 */
class Profile(val member: Member, private val displayName: String, val avatar: String?) {
    fun name(): String = displayName

    val ownerId: Int
        get() = member.id

    fun profileId(): Int = member.id
}
