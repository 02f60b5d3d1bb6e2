package com.vk.imageloader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.vk.core.util.AppContextHolder
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.net.URL

/**
 * Loads images as bitmaps, from the web or from a content or resource URI.
 */
object VKImageLoader {

    /** The image at the URL for a notification's icon or picture; nothing for a null URL. */
    @JvmStatic
    fun getNotificationImage(url: String?): Observable<Bitmap> {
        if (url == null) return Observable.empty()
        return Observable.fromCallable {
            val uri = Uri.parse(url)
            val stream = if (uri.scheme == "http" || uri.scheme == "https") URL(url).openStream()
            else AppContextHolder.context.contentResolver.openInputStream(uri)!!
            stream.use { BitmapFactory.decodeStream(it) }
        }.subscribeOn(Schedulers.io())
    }

    /** The bytes at the URI: on the web, or a content, resource or file URI. */
    private fun read(uri: Uri): ByteArray {
        val stream = if (uri.scheme == "http" || uri.scheme == "https") URL(uri.toString()).openStream()
        else AppContextHolder.context.contentResolver.openInputStream(uri)!!
        return stream.use { it.readBytes() }
    }

    /** The image at the URI as a bitmap, read in the background. */
    @JvmStatic
    fun loadBitmap(uri: Uri): Observable<Bitmap> = Observable.fromCallable {
        val bytes = read(uri)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw java.io.IOException("Not an image: $uri")
    }.subscribeOn(Schedulers.io())

    /** The animated image (a GIF) at the URI, decoded in the background. */
    @JvmStatic
    fun loadAnimatedImage(uri: Uri): Observable<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> =
            Observable.fromCallable {
                val image = com.facebook.animated.gif.GifImage.createFromByteArray(read(uri))
                val closeable: com.facebook.imagepipeline.image.CloseableImage = com.facebook.imagepipeline.image.CloseableAnimatedImage(
                        com.facebook.imagepipeline.animated.base.AnimatedImageResult.forAnimatedImage(image))
                com.facebook.common.references.CloseableReference.of(closeable)
            }.subscribeOn(Schedulers.io())
}
