package com.vk.im.engine.models

import com.vk.dto.user.UserProfile

/** People by id, for naming dialogs. */
class ProfilesSimpleInfo(private val users: Map<Int, UserProfile>) {
    operator fun get(id: Int): UserProfile? = users[id]
}
