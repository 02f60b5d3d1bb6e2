/*
 * Reads an animation file from an http or https URL, or from a content URI, on an io thread. It
 * returns the file either as raw text in an AnimatedStickerInfo or parsed into a Lottie
 * composition. Both methods share read(), and one shared instance serves all callers.
 */
package com.vk.stickers.views.animation

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.vk.core.util.AppContextHolder
import com.vk.dto.stickers.AnimatedStickerInfo
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.net.URL

/** Loads animated stickers' animations (Lottie JSON) in the background. */
class VKAnimationLoader private constructor() {

    private fun read(url: String): String {
        val uri = android.net.Uri.parse(url)
        // Any other scheme is opened through the content resolver. A null stream throws, and the
        // observable reports that as its error.
        val stream = if (uri.scheme == "http" || uri.scheme == "https") URL(url).openStream()
        else AppContextHolder.context.contentResolver.openInputStream(uri)!!
        return stream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** The animation as JSON, for rlottie. */
    fun loadAnimatedInfo(url: String): Observable<AnimatedStickerInfo> =
            Observable.fromCallable { AnimatedStickerInfo(url, read(url)) }.subscribeOn(Schedulers.io())

    /** The animation parsed by Lottie; a bad animation is an error. */
    fun loadLottieComposition(url: String, cacheKey: String?): Observable<LottieComposition> =
            Observable.fromCallable {
                val result = LottieCompositionFactory.fromJsonStringSync(read(url), cacheKey)
                // A failed parse leaves value null, so its exception is thrown and reaches
                // subscribers as an error.
                result.value ?: throw result.exception!!
            }.subscribeOn(Schedulers.io())

    companion object {
        @JvmField
        val instance = VKAnimationLoader()
    }
}
