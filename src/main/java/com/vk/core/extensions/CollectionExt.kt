package com.vk.core.extensions

/**
 * A snapshot that later changes to this list do not reach.
 */
fun <T> MutableList<T>.copy(): List<T> = ArrayList(this)

fun <T> MutableCollection<T>.addIf(item: T, condition: Boolean) {
    if (condition) add(item)
}

fun Iterable<*>.join(separator: String): String = joinToString(separator)

fun <T> Collection<T>.toArrayList(): ArrayList<T> = ArrayList(this)
