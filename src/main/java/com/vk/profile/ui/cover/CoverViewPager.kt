package com.vk.profile.ui.cover

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.vk.imageloader.view.VKImageView

/**
 * The live cover at the top of a community's header: the item its model shows; a tap goes to the
 * tap listener.
 */
class CoverViewPager(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val image = VKImageView(context)
    var model: CoverModel? = null
        private set

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        image.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
    }

    fun hasModel(model: CoverModel) = this.model === model

    fun setOrUpdateModel(model: CoverModel) {
        this.model = model
    }

    fun setTapListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }

    fun showItem(url: String, onError: () -> Unit) {
        image.load(url, onError)
    }
}
