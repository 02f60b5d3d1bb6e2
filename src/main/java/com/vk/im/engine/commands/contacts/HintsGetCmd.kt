/*
 * Turns the server's contact hints into Profiles for messaging and drops the second value of each
 * hint pair.
 */
package com.vk.im.engine.commands.contacts

import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.internal.SearchGetHints
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.Profile
import com.vk.im.engine.models.Source

/** Up to `limit` people the server suggests writing to (none from the cache). */
class HintsGetCmd(private val limit: Int, private val source: Source, private val changerTag: Any?) : ImEngineCmd<List<Profile>>() {

    override fun onExecute(env: ImEngine): List<Profile> {
        // The cache source returns an empty list and does not touch the network.
        if (source == Source.CACHE) return emptyList()
        return SearchGetHints(limit).execSync().map { (user, _) -> Profile(Member(user.uid), user.fullName, user.photo) }
    }
}
