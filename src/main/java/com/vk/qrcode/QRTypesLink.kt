package com.vk.qrcode

/** A QR code holding a link, and what kind of link it is when known. */
class QRTypesLink(val link: String, val subType: QRTypes.SubType?) : QRTypes()
