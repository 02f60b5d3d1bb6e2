package com.vk.stickers.views.animation

import android.content.Context
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

/** Plays a Lottie animation, such as an animated sticker, read from a URL. */
class VKAnimationView(context: Context) : LottieAnimationView(context) {

    fun loadAnimation(url: String?, loop: Boolean, id: Int) {
        if (url == null) return
        repeatCount = if (loop) LottieDrawable.INFINITE else 0
        setAnimationFromUrl(url, "sticker_$id")
        playAnimation()
    }
}
