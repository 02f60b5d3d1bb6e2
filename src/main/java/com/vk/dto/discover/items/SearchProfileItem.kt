package com.vk.dto.discover.items

import com.vk.dto.common.Indexable
import com.vk.dto.user.UserProfile

/** A person, community or app found by search: [source] is the list it came from, [query] what was searched. */
class SearchProfileItem(val profile: UserProfile?, val source: String?, val query: String?) : Indexable {
    override fun getIndexString(): String? = profile?.fullName

    /** The same profile found twice is one result. */
    override fun equals(other: Any?) = other is SearchProfileItem && other.profile?.uid == profile?.uid

    override fun hashCode() = profile?.uid ?: 0
}
