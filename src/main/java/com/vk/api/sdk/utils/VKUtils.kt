package com.vk.api.sdk.utils

import java.security.MessageDigest

object VKUtils {
    object MD5 {
        /** The MD5 of the text's UTF-8 bytes, as lower-case hex. */
        @JvmStatic
        fun convert(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
