package com.dalsaza.lite.data

import com.vk.api.stats.StatsTrackEvents
import com.vk.log.L

/**
 * Product analytics: each event, with its parameters, is sent to the server's stats.trackEvents.
 */
object Analytics {

    class Event(val name: String) {
        val params = LinkedHashMap<String, String>()

        fun addParam(key: String, value: String): Event {
            params[key] = value
            return this
        }

        fun addParam(key: String, value: Int): Event = addParam(key, value.toString())

        fun addParam(key: String, value: Any?): Event = addParam(key, value.toString())

        fun send() {
            StatsTrackEvents(this).toObservable().subscribe({}, { L.error("Analytics event not sent", it) })
        }

        fun commit() = send()

        override fun toString(): String = "$name $params"
    }

    @JvmStatic
    fun track(name: String): Event = Event(name)

    @JvmStatic
    fun event(name: String): Event = Event(name)
}
