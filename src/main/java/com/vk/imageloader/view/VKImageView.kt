package com.vk.imageloader.view

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URL

/**
 * An image view that shows a resource, or reads and shows the image at a URL (on the web, or a
 * content or resource URI); nothing is shown until the image arrives, or when it fails.
 */
open class VKImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    private var loading: Disposable? = null

    fun loadResource(resId: Int) {
        loading?.dispose()
        setImageResource(resId)
    }

    /** [onError] hears when the image cannot be read. */
    @JvmOverloads
    fun load(url: String?, onError: (() -> Unit)? = null) {
        loading?.dispose()
        setImageDrawable(null)
        if (url == null) return
        val uri = Uri.parse(url)
        loading = Observable.fromCallable {
            val stream = if (uri.scheme == "http" || uri.scheme == "https") URL(url).openStream()
            else context.contentResolver.openInputStream(uri)!!
            stream.use { BitmapFactory.decodeStream(it) }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setImageBitmap(postprocessor?.process(it) ?: it) }, { onError?.invoke() })
    }

    /** Keeps the view a square of this many pixels. */
    fun setFixedSize(size: Int) {
        layoutParams = (layoutParams ?: android.view.ViewGroup.LayoutParams(size, size)).apply {
            width = size
            height = size
        }
    }

    private var postprocessor: com.vk.imageloader.transform.StoryPreviewPostProcessor? = null

    /** Pictures loaded from now on go through the processor (none: as they are). */
    fun setPostprocessor(processor: com.vk.imageloader.transform.StoryPreviewPostProcessor?) {
        postprocessor = processor
    }

    /** Shown under the image, so while there is none. */
    fun setPlaceholderImage(resId: Int) {
        setBackgroundResource(resId)
    }

    /** Stops a load and shows no image. */
    fun clear() {
        loading?.dispose()
        setImageDrawable(null)
    }
}
