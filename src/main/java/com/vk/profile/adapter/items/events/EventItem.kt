package com.vk.profile.adapter.items.events

import com.vk.core.util.TimeUtils
import com.vk.dto.group.Group

/**
 * Community events as list rows.
 */
object EventItem {

    /** An event's start as its rows show it; empty when it has none. */
    @JvmField
    val formatter = Formatter()

    class Formatter {
        fun format(event: Group): String = if (event.startTime > 0) TimeUtils.formatDate(event.startTime) else ""
    }
}
