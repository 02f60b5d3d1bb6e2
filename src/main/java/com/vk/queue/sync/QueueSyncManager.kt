/*
 * Tracks subscriptions to queue events for one owner and restarts a single background
 * synchronization run each time the set of subscribers changes. Subscribe calls wrap the caller's
 * callbacks into Subscriber objects while holding one lock. invalidateSubscribers then cancels any
 * running task and submits a new QueueSyncRunner built from the three lists. Callbacks handed to
 * that runner update the same lists under the same lock. Subscription handles and tag cancellation
 * unsubscribe through unsubscribeCollection. Shutdown clears everything, queues a latch countdown
 * behind the release work and stops the executor.
 */
package com.vk.queue.sync

import android.os.Handler
import android.os.Looper
import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import androidx.annotation.WorkerThread
import base.helpers.queue.events.QueueEvent
import core.utils.queue.logging.QueueLogger
import com.vk.api.internal.ApiManager
import com.vk.core.extensions.copy
import com.vk.queue.sync.api.QueueApiManager
import com.vk.queue.sync.storage.QueueStorageManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class QueueSyncManager constructor(
        private val ownerId: Int,
        private val apiManager: ApiManager,
        private val sharedExecutor: ExecutorService
) {
    private val lock = Any()
    private val queueApiManager = QueueApiManager(ownerId, apiManager)
    private val storageManager = QueueStorageManager()
    private val logger = QueueLogger()

    /**
     * A single thread runs one sync task at a time and runs queued tasks in the order they were
     * submitted. The release and latch tasks rely on that order.
     */
    private val queueExecutor: ExecutorService = Executors.newSingleThreadExecutor { run ->
        val name = "queue-sync-manager-$ownerId"
        val thread = Thread(run, name)
        thread.priority = Thread.MIN_PRIORITY
        thread
    }

    @GuardedBy("lock")
    private var currentTask: Future<*>? = null

    @GuardedBy("lock")
    private val subscribers = mutableListOf<Subscriber<*>>()

    /**
     * Subscribers that have been added but not yet reported through doOnSubscriberSubscribed.
     */
    @GuardedBy("lock")
    private val pendingSubscribers = mutableListOf<Subscriber<*>>()

    /**
     * Removed subscribers whose queues still have to be released by a runner.
     */
    @GuardedBy("lock")
    private val queueSubscribers = mutableListOf<Subscriber<*>>()

    @GuardedBy("lock")
    private var shutdown: Boolean = false

    private val shutdownLatch = CountDownLatch(1)

    /**
     * Drops the subscriber without rescheduling.
     */
    private fun doOnSubscriberFailure(subscriber: Subscriber<*>) {
        synchronized(lock) {
            pendingSubscribers.remove(subscriber)
            subscribers.remove(subscriber)
        }
    }

    private fun reportError(e: Throwable) {
        // The error is rethrown on the main thread so that it surfaces there instead of being lost
        // on a worker thread.
        Handler(Looper.getMainLooper()).post { throw e }
    }

    private fun doOnQueueReleased(queueIds: Collection<String>) {
        synchronized(lock) {
            // The match is by queue id, so every waiting subscriber on a released queue is
            // dropped, not only one.
            queueSubscribers.removeAll { it.queueId in queueIds }
        }
    }

    /**
     * Reschedules whole queue synchronization by adding or removing subscribers
     */
    @GuardedBy("lock")
    private fun invalidateSubscribers(added: Collection<Subscriber<*>>, removed: Collection<Subscriber<*>>) {
        if (added.isEmpty() && removed.isEmpty()) {
            return
        }

        // The running task is interrupted because the new runner below takes over the whole
        // updated state.
        currentTask?.cancel(true)

        subscribers.addAll(added)
        // Removal happens after the additions, so a subscriber that is both added and removed ends
        // up absent.
        subscribers.removeAll { it in removed }

        pendingSubscribers.addAll(added)
        pendingSubscribers.removeAll { it in removed }

        // Removed subscribers wait here until their queues are released; doOnQueueReleased then
        // drops those whose queue id was released.
        queueSubscribers.addAll(removed)

        // For example, when the last subscriber is removed, subscribers is empty but
        // queueSubscribers now holds it, so a runner is still scheduled to release its queue.
        if (subscribers.isEmpty() && queueSubscribers.isEmpty()) {
            return //no subscribers and no queues to release, no job to do
        }

        val runner = QueueSyncRunner(
                queueApiManager,
                storageManager,
                sharedExecutor,
                logger,
                queueSubscribers.copy(),
                pendingSubscribers.copy(),
                subscribers.copy(),
                ::doOnQueueReleased,
                ::doOnSubscriberSubscribed,
                ::doOnSubscriberFailure
        )
        currentTask = queueExecutor.submit(runner)
    }

    @AnyThread
    private fun <T> subscribeImpl(
            events: Collection<QueueEvent<T>>,
            tag: Any?,
            doOnSubscribe: (() -> Unit)?,
            doOnEvent: ((QueueEvent<T>, T) -> Unit)?,
            doOnError: ((QueueEvent<T>, Throwable) -> Unit)?
    ): Collection<Subscriber<*>> {
        synchronized(lock) {
            // After shutdown, this throws IllegalStateException instead of creating subscribers.
            check(!shutdown) { "Manager shutdown" }
            return events.map {event ->
                Subscriber(
                        queueId = event.getQueueId(),
                        events = event,
                        tag = tag,
                        doOnSubscribe = {
                            doOnSubscribe?.invoke()
                        },
                        doOnEvent = { t ->
                            @Suppress("UNCHECKED_CAST")
                            doOnEvent?.invoke(event, t as T)
                        },
                        doOnError = { throwable: Throwable ->
                            try {
                                doOnError?.invoke(event, throwable)
                            } catch (e: Throwable) {
                                // An exception thrown by the caller's error handler is wrapped and
                                // sent to the main thread rather than thrown into the runner.
                                reportError(RuntimeException("Unable to invoke #doOnError", e))
                            }
                        }
                )
            }
            .also {
                // This call runs while the lock is still held, as the @GuardedBy on
                // invalidateSubscribers requires.
                invalidateSubscribers(it, emptyList())
            }
        }
    }

    private fun doOnSubscriberSubscribed(subscriber: Subscriber<*>) {
        synchronized(lock) {
            pendingSubscribers.remove(subscriber)
        }
    }

    @AnyThread
    private fun unsubscribeCollection(subscribers: Collection<Subscriber<*>>) {
        synchronized(lock) {
            // cancelAll has already emptied the lists during shutdown, so rescheduling here would
            // start a runner with nothing to do.
            if (shutdown) {
                //no real action on shutdown, subscribers already cleared
                return
            }
            invalidateSubscribers(emptyList(), subscribers)
        }
    }

    @AnyThread
    fun <T> subscribe(
            event: QueueEvent<T>,
            tag: Any?,
            doOnSubscribe: (() -> Unit)?,
            doOnEvent: ((T) -> Unit)?,
            doOnError: ((Throwable) -> Unit)?
    ): CancellationSignal {
        // The single-event callbacks are adapted by ignoring the event argument that subscribeAll
        // passes.
        return subscribeAll(
                events = listOf(event),
                tag = tag,
                doOnSubscribe = doOnSubscribe,
                doOnEvent = { _, t -> doOnEvent?.invoke(t) },
                doOnError = { _, throwable -> doOnError?.invoke(throwable) }
        )
    }

    @AnyThread
    fun <T> subscribeAll(
            events: Collection<QueueEvent<T>>,
            tag: Any? = null,
            doOnSubscribe: (() -> Unit)? = null,
            doOnEvent: ((QueueEvent<T>, T) -> Unit)? = null,
            doOnError: ((QueueEvent<T>, Throwable) -> Unit)? = null
    ): CancellationSignal {
        val createdSubscribers = subscribeImpl(events, tag, doOnSubscribe, doOnEvent, doOnError)
        return Subscription(this, createdSubscribers)
    }

    @AnyThread
    fun cancelAll() {
        synchronized(lock) {
            if (shutdown) {
                return
            }

            subscribers.clear()
            pendingSubscribers.clear()
            queueSubscribers.clear()
            // currentTask is cancelled but keeps its reference. The next cancel on it has no
            // effect.
            currentTask?.cancel(true)

            // The release is queued on the sync thread, so it runs only after the interrupted
            // runner returns.
            queueExecutor.submit { storageManager.release() }
        }
    }

    @AnyThread
    fun cancelByTag(tag: Any?) {
        synchronized(lock) {
            // Tags are compared with ==, so a null tag matches every subscriber that was created
            // without a tag.
            val toRemove = subscribers.filter { it.tag == tag }
            unsubscribeCollection(toRemove)
        }
    }

    fun getApiManager() = apiManager

    fun getSharedExecutor(): ExecutorService {
        return sharedExecutor
    }

    fun getOwnerId() = ownerId

    @AnyThread
    fun shutdown(): CountDownLatch {
        synchronized(lock) {
            if (shutdown) {
                return@synchronized//already shutdown
            }

            // cancelAll must run before the flag is set, because it returns early once shutdown is
            // true.
            cancelAll()
            shutdown = true
            // The countdown is queued behind the release task that cancelAll submitted, so the
            // latch opens only after that release has run.
            queueExecutor.submit {
                shutdownLatch.countDown()
            }
            // The executor finishes the tasks already queued but accepts no new ones.
            queueExecutor.shutdown()
        }
        // Repeated calls return the same latch, which stays open once it has been counted down.
        return shutdownLatch
    }

    @WorkerThread
    fun awaitShutdown() {
        // This blocks until the sync thread drains its queue, so it belongs on a worker thread.
        shutdown().await()
    }

    @AnyThread
    private class Subscription(
            private val manager: QueueSyncManager,
            private val subscribers: Collection<Subscriber<*>>
    ) : CancellationSignal {

        @GuardedBy("this")
        private var cancelled = false

        override fun cancel() {
            synchronized(this) {
                // Cancelling is idempotent. Only the first call unsubscribes, and it does so while
                // holding this object's lock and then the manager's lock.
                if (cancelled) {
                    return@synchronized//already cancelled
                }
                cancelled = true
                manager.unsubscribeCollection(subscribers)
            }
        }

        override fun isCancelled(): Boolean {
            return synchronized(this) {
                cancelled
            }
        }
    }
}
