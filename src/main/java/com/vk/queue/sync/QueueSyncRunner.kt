/*
 * Runs one queue sync pass on a worker thread in three stages: it releases the queues of released
 * subscribers, then syncs each sync subscriber, then checks the observed queue ids and hands their
 * events to subscribers. runWithBackoff wraps each stage and repeats it after any error other than
 * an interrupt, pausing as the shared ExponentialBackoff directs. activeSubscribers starts as a
 * copy of the observed subscribers and loses each one that throws. The checker callbacks read and
 * shrink that list, and the constructor callbacks report each success or failure.
 */
package com.vk.queue.sync

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.collection.ArraySet
import core.utils.queue.logging.QueueLogger
import com.vk.api.sdk.utils.ExponentialBackoff
import com.vk.queue.sync.api.QueueApiManager
import com.vk.queue.sync.storage.QueueStorageManager
import java.util.concurrent.ExecutorService
import org.json.JSONObject

internal class QueueSyncRunner(
    private val apiManager: QueueApiManager,
    private val storageManager: QueueStorageManager,
    private val executor: ExecutorService,
    private val logger: QueueLogger,
    private val releasedSubscribers: Collection<Subscriber<*>>,
    private val syncSubscribers: Collection<Subscriber<*>>,
    private val observedSubscribers: Collection<Subscriber<*>>,
    private val onReleaseCallback: (released: Collection<String>) -> Unit,
    private val onSubscriberSynced: (subscriber: Subscriber<*>) -> Unit,
    private val onSubscriberFailed: (subscriber: Subscriber<*>) -> Unit
) : Runnable {

    private val backoff = ExponentialBackoff()
    private val waitLock = Object()
    /**
     * Mutable copy, so dropping a failed subscriber leaves the caller's observedSubscribers
     * collection untouched.
     */
    private val activeSubscribers = ArrayList(observedSubscribers)

    @WorkerThread
    override fun run() {
        // With nothing to release or observe, the pass returns here, so syncSubscribers are not
        // synced even if that collection is non-empty.
        if (releasedSubscribers.isEmpty() && observedSubscribers.isEmpty()) {
            return
        }

        // The set removes duplicates: two subscribers on queue q give the single id q, so q is
        // checked once and doOnEvent passes its events to both.
        val queueIdsToObserve = ArraySet<String>()
        for (subscriber in observedSubscribers) {
            queueIdsToObserve += subscriber.queueId()
        }
        val queueIdsToRelease = ArraySet<String>()
        for (subscriber in releasedSubscribers) {
            queueIdsToRelease += subscriber.queueId()
        }
        if (queueIdsToRelease.isNotEmpty()) {
            val releaser = QueueReleaser(apiManager, storageManager)
            // The release is repeated until it returns without throwing; doOnRelease is handed
            // over so released ids reach onReleaseCallback.
            runWithBackoff {
                releaser.release(queueIdsToRelease, ::doOnRelease)
            }
        }

        for (subscriber in syncSubscribers) {
            // syncSubscriber catches the subscriber's own errors, so this loop only retries when
            // onError or a callback throws.
            runWithBackoff {
                syncSubscriber(subscriber)
            }
        }

        if (queueIdsToObserve.isNotEmpty()) {
            val checker = QueueChecker(apiManager, storageManager, executor, logger)
            runWithBackoff {
                checker.check(
                    queueIdsToObserve,
                    ::doOnQueueUnavailable,
                    ::doOnEvent
                )
            }
        }
    }

    // Retries the action with exponential backoff until it completes; interruption is rethrown.
    private fun runWithBackoff(action: () -> Unit) {
        // The reset at the start of each stage keeps failures in an earlier stage from lengthening
        // this stage's first wait.
        backoff.reset()
        while (true) {
            try {
                if (backoff.shouldWait()) {
                    synchronized(waitLock) {
                        // A timed wait on a private lock serves as an interruptible sleep; an
                        // interrupt ends the whole run through the rethrow below.
                        waitLock.wait(backoff.delayMs())
                    }
                }
                action()
                return
            } catch (e: InterruptedException) {
                throw e
            } catch (t: Throwable) {
                // The error is recorded before the next attempt so that shouldWait and delayMs
                // reflect it.
                backoff.onError()
                logger.error("Unexpected error during queue sync cycle: $t", t)
            }
        }
    }

    @WorkerThread
    private fun syncSubscriber(subscriber: Subscriber<*>) {
        var throwable: Throwable? = null
        try {
            subscriber.sync()
        } catch (t: Throwable) {
            throwable = t
            subscriber.onError(t)
        }
        if (throwable != null) {
            // After removal, the subscriber gets no events or queue errors later in this pass,
            // even if it is also observed.
            activeSubscribers.remove(subscriber)
            onSubscriberFailed(subscriber)
        } else {
            onSubscriberSynced(subscriber)
        }
    }

    @WorkerThread
    private fun doOnQueueUnavailable(queueId: String, throwable: Throwable) {
        var failedSubscribers: ArrayList<Subscriber<*>>? = null
        for (subscriber in activeSubscribers) {
            if (subscriber.queueId() == queueId) {
                // The list is allocated only on the first match, so a queue with no subscribers
                // allocates nothing.
                failedSubscribers = failedSubscribers ?: ArrayList()
                failedSubscribers.add(subscriber)
            }
        }

        if (failedSubscribers != null) {
            for (subscriber in failedSubscribers) {
                subscriber.onError(throwable)
            }
            // Removal waits until the loop ends, so activeSubscribers is never changed while it is
            // being iterated.
            activeSubscribers.removeAll(failedSubscribers)
        }
    }

    @WorkerThread
    private fun doOnEvent(queueId: String, events: List<JSONObject>) {
        backoff.reset() // a successful check: the next failure waits the shortest delay again
        if (events.isEmpty()) {
            return
        }

        // The matches are collected first because deliverEvent may remove entries from
        // activeSubscribers during delivery.
        var matchedSubscribers: ArrayList<Subscriber<*>>? = null
        for (subscriber in activeSubscribers) {
            if (subscriber.queueId() == queueId) {
                matchedSubscribers = matchedSubscribers ?: ArrayList()
                matchedSubscribers.add(subscriber)
            }
        }
        if (matchedSubscribers == null) {
            return
        }

        // Example: A and B watch q and events e1, e2 arrive; if A throws on e1, A is removed and
        // skips e2, while B still gets e1 and e2.
        for (subscriber in matchedSubscribers) {
            for (event in events) {
                // A subscriber that failed on an earlier event of this batch gets no more of them.
                if (subscriber !in activeSubscribers) break
                deliverEvent(subscriber, event)
            }
        }
    }

    private fun deliverEvent(subscriber: Subscriber<*>, event: JSONObject) {
        var throwable: Throwable? = null
        try {
            subscriber.onEvent(event)
        } catch (t: Throwable) {
            throwable = t
            subscriber.onError(t)
        }
        if (throwable != null) {
            activeSubscribers.remove(subscriber)
            onSubscriberFailed(subscriber)
        }
    }

    @AnyThread
    private fun doOnRelease(queueIds: Collection<String>) {
        // Passes the released ids on unchanged.
        onReleaseCallback(queueIds)
    }
}
