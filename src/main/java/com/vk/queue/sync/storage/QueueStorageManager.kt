package com.vk.queue.sync.storage

import java.util.concurrent.ConcurrentHashMap

/**
 * The last event ts seen for each subscribed queue.
 */
class QueueStorageManager {

    private val timestamps = ConcurrentHashMap<String, Long>()

    fun getTs(queueId: String): Long? = timestamps[queueId]

    fun putTs(queueId: String, ts: Long) {
        timestamps[queueId] = ts
    }

    fun remove(queueId: String) {
        timestamps.remove(queueId)
    }

    fun release() = timestamps.clear()
}
