package com.vk.im.engine.models.attaches

/** Something attached to a message of the conversation [peerId]. */
interface Attach {
    val ownerId: Int
    val id: Int
    val peerId: Int
}
