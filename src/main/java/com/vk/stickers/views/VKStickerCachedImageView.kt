package com.vk.stickers.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.LruCache
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URL

/** A sticker image view whose images stay in memory once read, so the same sticker shows at once. */
class VKStickerCachedImageView(context: Context) : VKStickerImageView(context) {
    private var loading: Disposable? = null

    /** Shows the image at the URL, which is also its cache key. */
    fun loadSticker(url: String, stickerId: Int) {
        loading?.dispose()
        tag = stickerId
        val cached = cache.get(url)
        if (cached != null) {
            setImageBitmap(cached)
            return
        }
        setImageDrawable(null)
        if (url.isEmpty()) return
        loading = Observable.fromCallable {
            val uri = Uri.parse(url)
            val stream = if (uri.scheme == "http" || uri.scheme == "https") URL(url).openStream()
            else context.contentResolver.openInputStream(uri)!!
            stream.use { BitmapFactory.decodeStream(it) }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                cache.put(url, it)
                setImageBitmap(it)
            }, { })
    }

    companion object {
        private val cache = LruCache<String, Bitmap>(64)
    }
}
