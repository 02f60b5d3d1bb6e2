package com.vk.metrics.eventtracking

/** An analytics event: its name, the trackers it goes to, and whether it is important. */
class Event private constructor(val name: String, val trackers: List<String>, val important: Boolean) {

    class Builder {
        private var name = ""
        private val trackers = mutableListOf<String>()
        private var important = false

        fun setName(name: String) = apply { this.name = name }

        fun addTracker(tracker: String) = apply { trackers.add(tracker) }

        fun setImportant() = apply { important = true }

        fun build() = Event(name, trackers.toList(), important)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
