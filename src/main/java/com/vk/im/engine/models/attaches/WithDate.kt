package com.vk.im.engine.models.attaches

/** An attach with the time it was made, in seconds. */
interface WithDate {
    val date: Long
}
