package com.vk.im.engine.commands.messages

import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.internal.MessagesSearchConversations
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.SearchMode
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog

/**
 * Dialogs whose title or person's name contains the query: from the server, or among the dialogs
 * the engine holds for the cache.
 */
class MsgSearchExtCmd(
    private val query: String,
    private val source: Source,
    private val mode: SearchMode
) : ImEngineCmd<MsgSearchExtCmd.Result>() {

    class Result(private val dialogs: List<Dialog>, private val profiles: ProfilesSimpleInfo) {
        fun getDialogs() = dialogs

        fun getProfiles() = profiles
    }

    override fun onExecute(env: ImEngine): Result {
        if (source == Source.CACHE) {
            val profiles = env.cachedProfiles().toSimpleInfo()
            val found = env.cachedDialogs().filter {
                (it.title ?: profiles[it.id]?.fullName ?: "").contains(query, ignoreCase = true)
            }
            return Result(found, profiles)
        }
        val page = MessagesSearchConversations(query, limit).apply { if (offset > 0) param("offset", offset) }.execSync()
        env.store(page.dialogs, page.profiles)
        return Result(page.dialogs, page.profiles.toSimpleInfo())
    }

    private var limit = 20
    private var offset = 0

    /** A page of [limit] found dialogs from [offset]; a null query finds every dialog. */
    constructor(query: String?, source: Source, mode: SearchMode, limit: Int, offset: Int, since: Any?, changerTag: Any?,
                awaitNetwork: Boolean) : this(query ?: "", source, mode) {
        this.limit = limit
        this.offset = offset
    }
}
