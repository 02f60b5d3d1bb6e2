package com.vk.qrcode

/** The text read from a scanned QR code. */
class QRParser(val text: String)
