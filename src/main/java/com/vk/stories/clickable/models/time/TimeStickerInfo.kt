package com.vk.stories.clickable.models.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A time sticker's time (ms) and whether it shows 24-hour time. */
class TimeStickerInfo(val is24HourView: Boolean, val time: Long) {
    val text: String
        get() = SimpleDateFormat(if (is24HourView) "HH:mm" else "h:mm a", Locale.US).format(Date(time))
}
