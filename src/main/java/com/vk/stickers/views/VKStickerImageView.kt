package com.vk.stickers.views

import android.content.Context
import com.vk.imageloader.view.VKImageView

/** An image view for a sticker. */
open class VKStickerImageView(context: Context) : VKImageView(context)
