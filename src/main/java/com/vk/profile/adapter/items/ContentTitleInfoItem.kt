/*
 * Shows a one-row section title in the profile info list, with an optional counter and icon. The
 * row can be tapped only when an action is given. The item carries the data, reports a fixed item
 * type and no extra rows. Its nested holder inflates the layout, binds the fields in onBind and
 * forwards taps on the whole row to the item's action.
 */
package com.vk.profile.adapter.items

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.R

class ContentTitleInfoItem(context: Context, val title: CharSequence, val action: Runnable?, val iconVisible: Boolean, val counterText: CharSequence? = null) : BaseInfoItem() {

    override val itemType: Int
        get() = type

    override fun getTitle(index: Int) = null

    override fun createViewHolder(group: ViewGroup): ContentTitleViewHolder {
        return ContentTitleViewHolder(group)
    }

    override val extraCount: Int
        get() = 0

    /**
     * The itemType getter reads this on every call, so declaring it below the getter still yields
     * -25.
     */
    private val type = -25

    class ContentTitleViewHolder(view: ViewGroup)
        : RecyclerHolder<ContentTitleInfoItem>(R.layout.profile_details_content_title, view), View.OnClickListener {

        private val tv_text: TextView = itemView.findViewById(R.id.text)
        private val tv_counter: TextView = itemView.findViewById(R.id.counter)
        private val iv_icon: View = itemView.findViewById(R.id.icon)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onBind(item: ContentTitleInfoItem) {
            tv_text.text = item.title
            tv_counter.text = item.counterText
            // With no action, the title is disabled and the row is not clickable. onClick also
            // does nothing then because of the safe call on action.
            tv_text.isEnabled = item.action != null
            iv_icon.visibility = if (item.iconVisible) View.VISIBLE else View.GONE
            itemView.isClickable = item.action != null
        }

        override fun onClick(v: View?) {
            item.action?.run()
        }
    }
}
