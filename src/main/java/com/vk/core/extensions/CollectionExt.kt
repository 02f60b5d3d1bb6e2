package com.vk.core.extensions

/**
 * A snapshot that later changes to this list do not reach.
 */
fun <T> MutableList<T>.copy(): List<T> = ArrayList(this)
