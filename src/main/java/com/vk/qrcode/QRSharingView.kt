package com.vk.qrcode

import android.content.Context
import android.widget.ImageView

/** The QR code shown in the share sheet. */
class QRSharingView(context: Context) : ImageView(context)
