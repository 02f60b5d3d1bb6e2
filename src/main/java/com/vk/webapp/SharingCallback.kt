package com.vk.webapp

/** Hears that a web app was shared as a QR code. */
interface SharingCallback {
    fun onQrShared()
}
