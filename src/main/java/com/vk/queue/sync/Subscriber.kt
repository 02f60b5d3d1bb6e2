package com.vk.queue.sync

import base.helpers.queue.events.QueueEvent
import org.json.JSONObject

/**
 * One subscription to one queue: told once it is subscribed, then given each event read by its
 * [QueueEvent], or the error that ended it.
 */
internal class Subscriber<T>(
    val queueId: String,
    private val events: QueueEvent<T>,
    val tag: Any?,
    private val doOnSubscribe: () -> Unit,
    private val doOnEvent: (Any?) -> Unit,
    private val doOnError: (Throwable) -> Unit
) {
    fun queueId() = queueId

    fun sync() = doOnSubscribe()

    fun onEvent(event: JSONObject) = doOnEvent(events.parse(event))

    fun onError(throwable: Throwable) = doOnError(throwable)
}
