package com.vk.qrcode

/** Hears the buttons of the dialog shown for a scanned QR code. */
interface QRButtonListener
