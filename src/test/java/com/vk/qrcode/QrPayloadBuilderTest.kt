/*
 * Pins the QR payload format: the lowercased second argument, the number's last four digits
 * zero-padded to four (123456 gives 3456, 42 gives 0042), a 0 or 1 flag, and a six-character hash
 * prefix.
 */
package com.vk.qrcode

import org.junit.Assert.assertEquals
import org.junit.Test
import java.security.MessageDigest

class QrPayloadBuilderTest {

    /**
     * Takes the first six lowercase hex characters of the SHA-1 of the string's UTF-8 bytes; the
     * tests hash flag, account, full number and lowercased first argument joined with no
     * separator.
     */
    private fun sha1Prefix(s: String): String =
        MessageDigest.getInstance("SHA1").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }.take(6)

    @Test
    fun payloadKeepsTheTransactionTailAndHashesTheWholeId() {
        val payload = QrPayloadBuilder.buildPayload("ABC", "Acc1", 123456, true)
        assertEquals("acc1,3456,1,${sha1Prefix("1acc1123456abc")}", payload)
    }

    @Test
    fun shortTransactionIsZeroPaddedAndSmallAmountGivesZeroBit() {
        val payload = QrPayloadBuilder.buildPayload("t", "a", 42, false)
        assertEquals("a,0042,0,${sha1Prefix("0a42t")}", payload)
    }

    @Test
    fun hexStringKeepsLeadingZeroBytes() {
        // Each byte must give two uppercase digits, so 0 becomes 00 and -1 becomes FF.
        assertEquals("000AFF", byteArrayOf(0, 10, -1).toHexString())
    }
}
