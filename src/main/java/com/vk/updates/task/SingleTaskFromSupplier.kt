package com.vk.updates.task

import com.google.android.gms.tasks.Task

/**
 * A single whose every subscription starts a new task from the supplier.
 */
class SingleTaskFromSupplier<S>(private val supplier: () -> Task<S>) : SingleTask<S>() {
    override fun createTask(): Task<S> = supplier()
}
