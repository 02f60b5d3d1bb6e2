/*
 * Shows a section title for photo sections of the profile info list, with a locale-formatted count
 * and an optional "show all" button. The item holds the title, the count, both actions and the
 * button label, which is read from resources when the item is built. Its nested holder binds these
 * values and routes clicks on the text frame and on the button. The button prefers clickAction and
 * falls back to buttonAction, while the text frame always runs buttonAction.
 */
package com.vk.profile.adapter.items

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.ui.holder.RecyclerHolder
import java.text.NumberFormat
import com.dalsaza.lite.R

class ContentTitlePhotosInfoItem(context: Context, val titleText: CharSequence, override var count: Int, val buttonAction: Runnable?, val buttonVisible: Boolean) : BaseInfoItem() {

    override val itemType: Int
        get() = type

    override fun getTitle(index: Int) = null

    var clickAction: Runnable? = null
        private set

    override fun createViewHolder(group: ViewGroup): ContentTitlePhotosViewHolder {
        return ContentTitlePhotosViewHolder(group)
    }

    override val extraCount: Int
        get() = 0

    private val type = -26

    /**
     * This is resolved once from the constructor's context, so the holder needs no context to set
     * the button label.
     */
    val showAllText: String = context.getString(R.string.show_all)

    class ContentTitlePhotosViewHolder(view: ViewGroup)
        : RecyclerHolder<ContentTitlePhotosInfoItem>(R.layout.profile_details_content_title_photos, view), View.OnClickListener {

        private val tv_text: TextView = itemView.findViewById(R.id.text)
        private val text_frame: View = itemView.findViewById(R.id.text_frame)
        private val tv_count: TextView = itemView.findViewById(R.id.count)
        private val button: TextView = itemView.findViewById(R.id.button)

        init {
            text_frame.setOnClickListener(this)
            button.setOnClickListener(this)
        }

        override fun onBind(item: ContentTitlePhotosInfoItem) {
            tv_text.text = item.titleText
            // The count uses the default locale's grouping, so 12345 shows as "12,345" under a US
            // locale.
            tv_count.text = NumberFormat.getInstance().format(item.count)
            text_frame.isEnabled = item.buttonAction != null
            button.visibility = if (item.buttonVisible) View.VISIBLE else View.GONE
            // The label is set only when the button is visible, so a hidden button keeps whatever
            // text it had before.
            if (item.buttonVisible) {
                button.text = item.showAllText
            }
        }

        override fun onClick(v: View) {
            when (v) {
                text_frame -> item.buttonAction?.run()
                button -> {
                    val clickAction = item.clickAction
                    if (clickAction != null) {
                        clickAction.run()
                    } else {
                        item.buttonAction?.run()
                    }
                }
            }

        }

    }

}
