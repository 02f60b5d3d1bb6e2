package com.vk.im.engine.models.messages

/**
 * A message sent from this device: its local id, and its server id once the server took it
 * (0 until then).
 */
class Msg(
    val localId: Int,
    val peerId: Int,
    val fromId: Int,
    val text: String,
    val time: Long
) {
    @Volatile
    var vkId: Int = 0

    @Volatile
    var isFailed: Boolean = false

    /** What came attached to the message. */
    @Volatile
    var attaches: List<com.vk.im.engine.models.attaches.Attach> = emptyList()
}
