package com.vk.core.concurrent

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * The app's shared schedulers: one for background work, one for network calls.
 */
object VkExecutors {
    private val background: Scheduler = Schedulers.computation()

    val networkScheduler: Scheduler = Schedulers.io()

    fun backgroundScheduler(): Scheduler = background
}
