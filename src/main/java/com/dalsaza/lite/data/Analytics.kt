package com.dalsaza.lite.data

import com.vk.log.L
import org.json.JSONObject

/**
 * Product analytics: an event with its parameters, written to the app's log when committed.
 */
object Analytics {

    @JvmStatic
    fun event(name: String) = Event(name)

    class Event(private val name: String) {
        private val params = JSONObject()

        fun addParam(key: String, value: Any?): Event {
            params.put(key, value)
            return this
        }

        fun commit() {
            L.d("analytics", name, params)
        }
    }
}
