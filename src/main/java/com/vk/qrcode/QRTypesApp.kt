package com.vk.qrcode

/** A QR code of a mini app, by its link. */
class QRTypesApp(val link: QRTypesLink) : QRTypes()
