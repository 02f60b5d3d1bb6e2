/*
 * Fetches a conversation's latest messages with messages.getHistory and turns each JSON item into
 * a Msg carrying its photo, document and video attaches. The items are walked from last to first,
 * so the list reverses the answer's order. Attaches of any other type are dropped.
 */
package com.vk.im.engine.commands.messages

import com.vk.api.base.ApiRequest
import com.vk.dto.common.Image
import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.messages.Msg
import org.json.JSONArray
import org.json.JSONObject

/** The last [count] messages of a conversation, oldest first, with their attaches (messages.getHistory). */
class MsgHistoryGetCmd(private val peerId: Int, private val count: Int) : ImEngineCmd<List<Msg>>() {

    /**
     * Runs the request synchronously on the calling thread. A missing response or items field
     * throws out of parse.
     */
    override fun onExecute(env: ImEngine): List<Msg> = object : ApiRequest<List<Msg>>("messages.getHistory") {
        override fun parse(response: JSONObject): List<Msg> {
            val items = response.getJSONObject("response").getJSONArray("items")
            // With 3 items the indexes run 2, 1, 0, so the list is the answer reversed. An empty
            // array gives an empty list.
            return (items.length() - 1 downTo 0).map { parseMsg(items.getJSONObject(it)) }
        }
    }.param("peer_id", peerId).param("count", count).execSync()

    private fun parseMsg(o: JSONObject): Msg {
        // The server id fills the local id slot. A missing from_id, text or date becomes 0, an
        // empty string or 0.
        val msg = Msg(o.getInt("id"), peerId, o.optInt("from_id"), o.optString("text"), o.optLong("date"))
        // For fetched messages vkId therefore equals localId.
        msg.vkId = msg.localId
        val attachments = o.optJSONArray("attachments") ?: JSONArray()
        // The message's time is passed down as the fallback date for photos and documents that
        // have none of their own.
        msg.attaches = (0 until attachments.length()).mapNotNull { parseAttach(attachments.getJSONObject(it), msg.time) }
        return msg
    }

    private fun parseAttach(a: JSONObject, date: Long): Attach? {
        val type = a.getString("type")
        // The body sits under a key named by the type, as in {"type":"photo","photo":{…}}. A
        // missing body, owner_id or id throws here, even for types that are later dropped.
        val o = a.getJSONObject(type)
        val owner = o.getInt("owner_id")
        val id = o.getInt("id")
        // The null default makes the key null when access_key is absent.
        val key = o.optString("access_key", null)
        return when (type) {
            "photo" -> AttachImage(owner, id, o.optInt("user_id", owner), o.optLong("date", date), Image.parse(o.optJSONArray("sizes")), peerId, key)
            "doc" -> {
                // Without a preview, both the video address and the photo sizes below come out
                // null.
                val preview = o.optJSONObject("preview")
                AttachDoc(owner, id, o.optString("title"), o.optString("ext"), o.optLong("size"),
                    preview?.optJSONObject("video")?.optString("src", null), o.optLong("date", date),
                    Image.parse(preview?.optJSONObject("photo")?.optJSONArray("sizes")), peerId, key)
            }
            "video" -> AttachVideo(owner, id, o.optString("title"), Image.parse(o.optJSONArray("image")),
                Image.parse(o.optJSONArray("first_frame")), o.optJSONObject("files")?.optString("mp4_360", null), peerId)
            else -> null
        }
    }
}
