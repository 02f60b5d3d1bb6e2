package com.vk.profile.adapter.items.details

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.profile.adapter.BaseInfoItem

/**
 * One row of a profile's details: an icon and a text (bold, and in the colour of the theme
 * attribute textColor, when set). The subtitle is shown only when isSubtitleEnabled; a tap runs
 * the listener, when there is one. ownerId, section and tag say which profile, block and row it
 * is.
 */
class DetailsInfoItem : BaseInfoItem() {
    var content: CharSequence? = null
        private set
    var textColor: Int = 0
    var icon: Int = 0
    var isBold: Boolean = false
    var ownerId: Int = 0
    var section: String? = null
    var tag: String? = null
    var subtitle: String? = null
    var isSubtitleEnabled: Boolean = false
    var clickListener: View.OnClickListener? = null
        private set

    fun setText(text: CharSequence?) {
        content = text
    }

    fun setOnClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    override val itemType: Int
        get() = -41

    override fun getTitle(maxLines: Int): String? = content?.toString()

    override fun createViewHolder(viewGroup: ViewGroup) = Holder(viewGroup)

    class Holder(parent: ViewGroup) : RecyclerHolder<DetailsInfoItem>(R.layout.profile_details_info, parent) {
        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val text: TextView = itemView.findViewById(R.id.text)
        private val subtitle: TextView = itemView.findViewById(R.id.subtitle)
        private val defaultColor = text.textColors

        init {
            itemView.setOnClickListener { item.clickListener?.onClick(it) }
        }

        override fun onBind(i: DetailsInfoItem) {
            icon.setImageResource(i.icon)
            text.text = i.content
            if (i.textColor != 0) text.setTextColor(VKThemeHelper.resolveColor(i.textColor)) else text.setTextColor(defaultColor)
            text.typeface = if (i.isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            subtitle.text = i.subtitle
            if (i.isSubtitleEnabled && !i.subtitle.isNullOrEmpty()) subtitle.show() else subtitle.hide()
            itemView.isClickable = i.clickListener != null
        }
    }
}
