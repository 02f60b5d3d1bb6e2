package com.vk.profile.data

/**
 * A block of a community's screen that its analytics name by key.
 */
class ProfileCounter(private val name: String) {
    fun key() = name
}

fun goodsCounter() = ProfileCounter("market")

fun articlesCounter() = ProfileCounter("articles")

fun narrativesCounter() = ProfileCounter("narratives")
