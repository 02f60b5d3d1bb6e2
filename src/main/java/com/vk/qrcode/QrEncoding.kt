/*
 * Encoding helpers: a boolean as a one-bit character, and bytes as upper-case hex.
 */
package com.vk.qrcode

import java.math.BigInteger

internal fun Boolean.toBitString(): String = if (this) "1" else "0"

internal fun ByteArray.toHexString(): String {
    val integer = BigInteger(1, this)
    // The width is twice the byte count, so leading zero bytes stay. For example, {0x00, 0x0A}
    // gives 000A.
    return String.format("%0" + (this.size shl 1) + "X", integer)
}
