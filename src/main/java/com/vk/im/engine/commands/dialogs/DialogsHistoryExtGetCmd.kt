package com.vk.im.engine.commands.dialogs

import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.internal.MessagesGetConversations
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.DialogsHistory
import com.vk.im.engine.models.dialogs.DialogsHistoryExt

/**
 * The first page of the dialog list older than the args' weight: from the engine's cache, or from
 * the server (which the engine then keeps).
 */
class DialogsHistoryExtGetCmd(private val args: DialogsHistoryGetArgs) : ImEngineCmd<DialogsHistoryExt>() {

    override fun onExecute(env: ImEngine): DialogsHistoryExt {
        if (args.source != Source.CACHE) {
            val page = MessagesGetConversations(args.limit).execSync()
            env.store(page.dialogs, page.profiles)
        }
        val dialogs = env.cachedDialogs()
            .filter { it.lastTime < args.since.value }
            .sortedByDescending { it.lastTime }
            .take(args.limit)
        return DialogsHistoryExt(DialogsHistory(dialogs), env.cachedProfiles())
    }
}
