package com.vk.api.sdk.internal

/**
 * A call to a VK server that blocks until its result is there.
 */
abstract class ApiCommand<T> {
    @Throws(Exception::class)
    abstract fun execute(): T
}
