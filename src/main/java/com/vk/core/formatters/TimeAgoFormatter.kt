package com.vk.core.formatters

class TimeAgoFormatter {
    companion object {
        /** Milliseconds to whole seconds. */
        @JvmStatic
        fun toSeconds(millis: Long): Long = millis / 1000
    }
}
