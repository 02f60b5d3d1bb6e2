/*
 * Builds the lowercase, comma-separated pay QR payload: the account id, four transaction digits,
 * the big-amount bit, and a six-character SHA-1 prefix.
 */
package com.vk.qrcode

import java.security.MessageDigest

object QrPayloadBuilder {

    fun buildPayload(token: String, accountId: String, transactionId: Long, isBigAmount: Boolean): String {
        val payload = accountId.toLowerCase()
        val tokenLowercase = token.toLowerCase()

        val hash = computeHash(tokenLowercase, payload, transactionId, isBigAmount)
        // Only the last four digits are kept, zero-padded. For example, 123456 gives 3456 and 7
        // gives 0007.
        val transaction = transactionId.rem(10000).toString().padStart(4, '0')
        val bit = isBigAmount.toBitString()

        return "$payload,$transaction,$bit,$hash".toLowerCase()
    }

    fun computeHash(
        token: String,
        payload: String,
        transactionId: Long,
        isBigAmount: Boolean
    ): String {
        // The hash covers the full transaction id, not the four kept digits. Callers must pass
        // lowercase values to match buildPayload.
        val toEncode = isBigAmount.toBitString() + payload + transactionId.toString() + token
        val md = MessageDigest.getInstance("SHA1")
        md.update(toEncode.toByteArray())

        // The 40-character hex digest is cut to its first six characters.
        return md.digest()
            .toHexString()
            .take(6)
            .toLowerCase()
    }
}
