/*
 * Builds a profile contact row whose holder binds a photo, title, subtitle and right button,
 * hiding the subtitle, photo or button when it has nothing to show. The row and the button share
 * one click handler, which reads the bound item when tapped.
 */
package com.vk.profile.adapter.items.details

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.imageloader.view.VKImageView
import com.vk.profile.adapter.BaseInfoItem

/**
 * A person, chat, event or link in a profile's details: photo, title and subtitle, and an optional
 * button at the right (its icon, and rightButtonTag as the button view's tag). A tap on the row or
 * the button runs the click listener.
 */
class ContactAndLinksItem(
    val title: CharSequence?,
    val subtitle: CharSequence? = null,
    val email: String? = null,
    val phone: String? = null,
    val photo: String? = null,
    val rightButtonIcon: Int = 0,
    val clickListener: View.OnClickListener? = null,
    val rightButtonTag: String? = null,
    val ownerId: Int = 0,
    val tag: String? = null,
    val section: String? = null
) : BaseInfoItem() {

    override val itemType: Int
        get() = -42

    override fun getTitle(maxLines: Int): String? = title?.toString()

    override fun createViewHolder(viewGroup: ViewGroup) = Holder(viewGroup)

    class Holder(parent: ViewGroup) : RecyclerHolder<ContactAndLinksItem>(R.layout.profile_contact_item, parent) {
        private val photo: VKImageView = itemView.findViewById(R.id.photo)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val subtitle: TextView = itemView.findViewById(R.id.subtitle)
        private val button: ImageView = itemView.findViewById(R.id.button)

        init {
            // Both listeners read the item bound at tap time, so rebinding a recycled holder
            // changes what a tap does without setting new listeners.
            itemView.setOnClickListener { item.clickListener?.onClick(it) }
            button.setOnClickListener { item.clickListener?.onClick(it) }
        }

        override fun onBind(i: ContactAndLinksItem) {
            title.text = i.title
            subtitle.text = i.subtitle
            // Null and empty subtitles both hide the view.
            if (i.subtitle.isNullOrEmpty()) subtitle.hide() else subtitle.show()
            // With no photo URL the image view is hidden and nothing is loaded.
            if (i.photo != null) {
                photo.load(i.photo)
                photo.show()
            } else {
                photo.hide()
            }
            // The tag is set even when the button is hidden, so a null tag clears the one left by
            // an earlier bind.
            button.tag = i.rightButtonTag
            // Icon id 0, the default, hides the button.
            if (i.rightButtonIcon != 0) {
                button.setImageResource(i.rightButtonIcon)
                button.show()
            } else {
                button.hide()
            }
        }
    }
}
