package com.dalsaza.lite.im.notifications

import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.dialogs.DialogsGetByIdArgs
import com.vk.im.engine.commands.dialogs.DialogsGetByIdExtCmd
import com.vk.im.engine.commands.messages.MsgGetByLocalIdCmd
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.messages.Msg

/**
 * Loads what a notification about a message sent from this device tells: the message, its
 * conversation and the profiles of its people. Blocks the calling thread.
 */
internal class InfoLoader(private val source: Source) {

    /** [msg] with [msgId]: its server id, or its local id while it has none. */
    class Info(val msg: Msg, val msgId: Int, val dialog: Dialog, val profiles: ProfilesInfo)

    /** Null when the server does not return the conversation. */
    fun load(engine: ImEngine, localId: Int, msgVkId: Int): Info? {
        val msg = engine.submitSingle(this, MsgGetByLocalIdCmd(localId)).blockingGet()
        val ext = engine.submitSingle(this, DialogsGetByIdExtCmd(DialogsGetByIdArgs(msg.peerId, source, true))).blockingGet()
        val dialog = ext.dialogs[msg.peerId] ?: return null
        return Info(msg, if (msgVkId != 0) msgVkId else localId, dialog, ext.profiles)
    }
}
