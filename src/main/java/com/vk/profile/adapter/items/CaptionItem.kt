package com.vk.profile.adapter.items

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.profile.adapter.BaseInfoItem

/**
 * The caption of a list section: its title and how many entries it has (count, shown when above
 * 0); a tap runs the listener, when there is one.
 */
class CaptionItem : BaseInfoItem() {
    var title: String? = null
        private set
    var clickListener: View.OnClickListener? = null
        private set

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setOnClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    override val itemType: Int
        get() = -40

    override fun getTitle(maxLines: Int): String? = title

    override fun createViewHolder(viewGroup: ViewGroup) = Holder(viewGroup)

    class Holder(parent: ViewGroup) : RecyclerHolder<CaptionItem>(R.layout.profile_caption, parent) {
        private val title: TextView = itemView.findViewById(R.id.title)
        private val counter: TextView = itemView.findViewById(R.id.counter)

        init {
            itemView.setOnClickListener { item.clickListener?.onClick(it) }
        }

        override fun onBind(i: CaptionItem) {
            title.text = i.title
            counter.text = if (i.count > 0) i.count.toString() else null
            itemView.isClickable = i.clickListener != null
        }
    }
}
