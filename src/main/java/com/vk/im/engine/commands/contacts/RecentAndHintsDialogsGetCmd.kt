/*
 * Builds one dialog list from recent conversations, topped up with people from server hints, along
 * with the profiles needed to show them. The network path also refreshes the engine's cache
 * through store.
 */
package com.vk.im.engine.commands.contacts

import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.internal.MessagesGetConversations
import com.vk.im.engine.internal.SearchGetHints
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog

/**
 * Up to `limit` dialogs: the most recent ones, then the server's hinted people not among them.
 * From the cache, only the recent dialogs the engine holds.
 */
class RecentAndHintsDialogsGetCmd(
    private val limit: Int,
    private val source: Source,
    private val awaitNetwork: Boolean,
    private val changerTag: Any?
) : ImEngineCmd<RecentAndHintsDialogsGetCmd.Result>() {

    class Result(private val dialogs: List<Dialog>, private val profiles: ProfilesInfo) {
        fun getDialogs() = dialogs

        fun getProfiles() = profiles
    }

    override fun onExecute(env: ImEngine): Result {
        if (source == Source.CACHE) {
            // The engine's cache keeps dialogs in the order they were stored, so they are sorted
            // newest first by lastTime before being cut to limit.
            val cached = env.cachedDialogs().sortedByDescending { it.lastTime }.take(limit)
            return Result(cached, env.cachedProfiles())
        }
        val page = MessagesGetConversations(limit).execSync()
        env.store(page.dialogs, page.profiles)
        val dialogs = ArrayList(page.dialogs.take(limit))
        // Example: with limit 5 and 3 recent dialogs, at most 2 hinted people get in. A hinted uid
        // that is already a dialog is skipped, and each added person's profile joins page.profiles
        // so the result can name them.
        for ((profile, writable) in SearchGetHints(limit).execSync()) {
            if (dialogs.size >= limit) break
            if (dialogs.none { it.id == profile.uid }) {
                page.profiles.put(profile)
                dialogs.add(Dialog(profile.uid, null, writable, null, 0))
            }
        }
        return Result(dialogs, page.profiles)
    }
}
