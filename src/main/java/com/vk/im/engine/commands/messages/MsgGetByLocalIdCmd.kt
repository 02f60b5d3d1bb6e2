package com.vk.im.engine.commands.messages

import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.models.messages.Msg

/**
 * A message sent from this device, by its local id; fails for an unknown id.
 */
class MsgGetByLocalIdCmd(private val localId: Int) : ImEngineCmd<Msg>() {
    override fun onExecute(env: ImEngine): Msg =
        env.getLocalMsg(localId) ?: throw NoSuchElementException("No message with local id $localId")
}
