package com.vk.im.engine.commands.messages

import com.vk.api.base.ApiRequest
import com.vk.core.network.TimeProvider
import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.models.messages.Msg
import org.json.JSONObject

/**
 * Sends a text message (messages.send). The message is kept under a new local id first; when the
 * server refuses it, it is marked failed, the engine's failed-send listener is told, and the error
 * goes to the caller.
 */
class MsgSendCmd(private val peerId: Int, private val text: String) : ImEngineCmd<Msg>() {

    override fun onExecute(env: ImEngine): Msg {
        val msg = Msg(env.nextLocalId(), peerId, env.currentMember.getId(), text, TimeProvider.currentTime())
        env.putLocalMsg(msg)
        try {
            msg.vkId = MessagesSend(msg).execSync()
        } catch (e: Exception) {
            msg.isFailed = true
            env.onMsgSendFailed(msg)
            throw e
        }
        return msg
    }

    private class MessagesSend(msg: Msg) : ApiRequest<Int>("messages.send") {
        init {
            param("peer_id", msg.peerId)
            param("message", msg.text)
            param("random_id", java.util.Random().nextInt())
        }

        override fun parse(response: JSONObject): Int = response.getInt("response")
    }
}
