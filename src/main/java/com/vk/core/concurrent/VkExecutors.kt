package com.vk.core.concurrent

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * The app's shared background executors: a general pool (also as an Rx scheduler), one
 * low-priority thread for deferred housekeeping such as push registration, and the schedulers for
 * background work and network calls.
 */
object VkExecutors {

    private val executor: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "vk-executor").apply { isDaemon = true }
    }

    private val scheduler: Scheduler = Schedulers.from(executor)

    private val lowPriority: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "vk-low-priority").apply {
            isDaemon = true
            priority = Thread.MIN_PRIORITY
        }
    }

    private val background: Scheduler = Schedulers.computation()

    val networkScheduler: Scheduler = Schedulers.io()

    @JvmStatic
    fun executor(): ExecutorService = executor

    @JvmStatic
    fun scheduler(): Scheduler = scheduler

    @JvmStatic
    fun lowPriorityExecutor(): ScheduledExecutorService = lowPriority

    fun backgroundScheduler(): Scheduler = background
}
