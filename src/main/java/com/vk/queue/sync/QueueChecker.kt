/*
 * One check call subscribes the queues that lack a ts, then repeats rounds of parallel long polls
 * until no queue stays active. A stored ts in QueueStorageManager marks a queue as subscribed, and
 * each queue's next poll resumes from it.
 */
package com.vk.queue.sync

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.queue.sync.api.QueueApiManager
import com.vk.queue.sync.storage.QueueStorageManager
import core.utils.queue.logging.QueueLogger
import org.json.JSONObject
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService

/**
 * Observes queues until interrupted: subscribes those with no stored ts, then long-polls every
 * queue on the executor, storing each new ts and handing on the events. A queue that the server
 * refuses is reported unavailable and no longer polled; any other failure ends the check.
 */
internal class QueueChecker(
    private val apiManager: QueueApiManager,
    private val storageManager: QueueStorageManager,
    private val executor: ExecutorService,
    private val logger: QueueLogger
) {
    fun check(
        queueIds: Collection<String>,
        onUnavailable: (String, Throwable) -> Unit,
        onEvents: (String, List<JSONObject>) -> Unit
    ) {
        // No stored ts means the queue was never subscribed or was dropped earlier, so subscribe
        // must supply a starting ts.
        val toSubscribe = queueIds.filter { storageManager.getTs(it) == null }
        if (toSubscribe.isNotEmpty()) {
            val subscribed = apiManager.subscribe(toSubscribe)
            subscribed.timestamps.forEach { (queueId, ts) -> storageManager.putTs(queueId, ts) }
            subscribed.errors.forEach { (queueId, error) -> unavailable(queueId, error, onUnavailable) }
        }

        // A queue for which subscribe returned neither a ts nor an error stays without a ts and is
        // never polled.
        val active = queueIds.filter { storageManager.getTs(it) != null }.toMutableList()
        while (active.isNotEmpty()) {
            // Every active queue is submitted before any result is read, so the polls overlap;
            // results are taken in submission order.
            val checks = active.map { queueId ->
                queueId to executor.submit(Callable { apiManager.check(queueId, storageManager.getTs(queueId)!!) })
            }
            for ((queueId, future) in checks) {
                try {
                    val checked = future.get()
                    // The ts is stored before onEvents, so if onEvents throws and ends the check,
                    // the next check still starts after this batch.
                    storageManager.putTs(queueId, checked.ts)
                    onEvents(queueId, checked.events)
                } catch (e: ExecutionException) {
                    val cause = e.cause ?: e
                    if (cause !is VKApiExecutionException || !cause.isApiError) throw cause
                    active.remove(queueId)
                    unavailable(queueId, cause, onUnavailable)
                }
            }
        }
    }

    private fun unavailable(queueId: String, error: Throwable, onUnavailable: (String, Throwable) -> Unit) {
        storageManager.remove(queueId)
        logger.error("Queue $queueId is unavailable", error)
        onUnavailable(queueId, error)
    }
}
