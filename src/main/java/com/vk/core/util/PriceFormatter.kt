package com.vk.core.util

import java.text.NumberFormat
import java.util.Locale

/**
 * Writes a price given in hundredths with its currency: "1,500.50 RUB", or "1,500 RUB" when
 * whole amounts may drop their zeros.
 */
class PriceFormatter {
    fun format(amount: Long, currency: String?, dropZeros: Boolean): String {
        val number = NumberFormat.getNumberInstance(Locale.US)
        val whole = dropZeros && amount % 100 == 0L
        number.minimumFractionDigits = if (whole) 0 else 2
        number.maximumFractionDigits = if (whole) 0 else 2
        return listOfNotNull(number.format(amount / 100.0), currency).joinToString(" ")
    }
}
