/*
 * Writes a byte count in B, KB, MB or GB, dividing by 1024 until the value drops under 1024 or GB
 * is reached.
 */
package com.vk.core.formatters

import java.util.Locale

object FileSizeFormatter {
    private val UNITS = arrayOf("B", "KB", "MB", "GB")

    /** Appends the size in bytes as, for example, "512 B", "1.5 KB" or "2 MB". */
    fun format(bytes: Long, out: StringBuilder) {
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        // Bytes, whole values and values of 10 or more get no decimals, so 1536 bytes is "1.5 KB"
        // and 15360 is "15 KB".
        val number = if (unit == 0 || value >= 10 || value % 1.0 == 0.0) String.format(Locale.US, "%.0f", value) else String.format(Locale.US, "%.1f", value)
        out.append(number).append(' ').append(UNITS[unit])
    }
}
