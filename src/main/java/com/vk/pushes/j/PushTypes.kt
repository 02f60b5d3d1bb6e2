package com.vk.pushes.j

/**
 * The kinds of messenger pushes, by the ids the companion messenger app knows them by.
 */
object PushTypes {
    const val MESSAGE = 1
    const val CHAT_MESSAGE = 2
    const val MSG_REQUEST = 3

    fun getAvailableIds(): Iterable<Int> = listOf(MESSAGE, CHAT_MESSAGE, MSG_REQUEST)
}
