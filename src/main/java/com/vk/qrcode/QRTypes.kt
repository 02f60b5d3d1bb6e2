package com.vk.qrcode

/** What a scanned QR code is. */
open class QRTypes {
    enum class SubType {
        LINK_MONEY_TRANSFER,
        LINK_VK_PAY
    }
}
