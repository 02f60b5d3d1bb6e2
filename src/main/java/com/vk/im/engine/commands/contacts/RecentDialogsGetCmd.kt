/*
 * Returns the newest dialogs with a simplified profile set, either from the engine's cache or from
 * the server.
 */
package com.vk.im.engine.commands.contacts

import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.internal.MessagesGetConversations
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog

/** Up to `limit` most recent dialogs: from the server (which the engine then keeps), or the engine's cache. */
class RecentDialogsGetCmd(
    private val limit: Int,
    private val source: Source,
    private val awaitNetwork: Boolean,
    private val changerTag: Any?
) : ImEngineCmd<RecentDialogsGetCmd.Result>() {

    class Result(private val dialogs: List<Dialog>, private val profiles: ProfilesSimpleInfo) {
        fun dialogs() = dialogs

        fun profiles() = profiles
    }

    override fun onExecute(env: ImEngine): Result {
        if (source == Source.CACHE) {
            // The cache holds dialogs in the order they were stored, hence the sort by lastTime,
            // newest first, before taking limit.
            return Result(env.cachedDialogs().sortedByDescending { it.lastTime }.take(limit), env.cachedProfiles().toSimpleInfo())
        }
        val page = MessagesGetConversations(limit).execSync()
        // Storing before returning lets a later cache read see this page; a dialog with the same
        // id replaces the older one.
        env.store(page.dialogs, page.profiles)
        return Result(page.dialogs.take(limit), page.profiles.toSimpleInfo())
    }
}
