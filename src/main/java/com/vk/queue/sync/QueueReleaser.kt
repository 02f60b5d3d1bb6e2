package com.vk.queue.sync

import com.vk.queue.sync.api.QueueApiManager
import com.vk.queue.sync.storage.QueueStorageManager

/**
 * Lets queues go on the server and forgets their ts, so that observing them again starts anew.
 */
internal class QueueReleaser(
    private val apiManager: QueueApiManager,
    private val storageManager: QueueStorageManager
) {
    fun release(queueIds: Collection<String>, onReleased: (Collection<String>) -> Unit) {
        apiManager.unsubscribe(queueIds)
        queueIds.forEach(storageManager::remove)
        onReleased(queueIds)
    }
}
