/*
 * Holds the arguments of a profile lookup. The Builder starts from the cache without waiting and
 * adds members one at a time in call order, keeping duplicates.
 */
package com.vk.im.engine.commands.etc

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.Source

/** Whose profiles to get, from where, and whether to wait for the server. */
class ProfilesInfoGetArgs private constructor(val members: List<Member>, val source: Source, val awaitNetwork: Boolean) {

    class Builder {
        private val members = ArrayList<Member>()
        private var source = Source.CACHE
        private var awaitNetwork = false

        fun source(source: Source) = apply { this.source = source }
        fun member(member: Member) = apply { members.add(member) }
        fun awaitNetwork(await: Boolean) = apply { awaitNetwork = await }
        /**
         * The built args share this builder's own list, so members added after build() show up in
         * them too.
         */
        fun build() = ProfilesInfoGetArgs(members, source, awaitNetwork)
    }
}
