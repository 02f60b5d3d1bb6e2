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
}
