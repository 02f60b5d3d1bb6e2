/*
 * Binds a career entry in the profile details list. Title and text are copied in onBind, and the
 * photo is loaded and shown only when present. A tap anywhere on the row runs the item's action if
 * it has one.
 */
package com.vk.profile.adapter.items

import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.imageloader.view.VKImageView
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.R

class DetailsCareerViewHolder(group: ViewGroup, layout: Int, view: ViewGroup) : RecyclerHolder<DetailsCareerItem>(layout, view) {

    init {
        itemView.setOnClickListener {
            item.action?.run()
        }
    }

    private val titleView: TextView = itemView.findViewById<TextView>(R.id.title)
    private val textView: TextView = itemView.findViewById<TextView>(R.id.text)
    private val photoView: VKImageView = itemView.findViewById<VKImageView>(R.id.photo)
    override fun onBind(item: DetailsCareerItem) {
        titleView.text = item.title
        textView.text = item.text

        if (item.photo != null) {
            photoView.load(item.photo)
            photoView.show()
        } else {
            // Clearing the drawable before hiding stops a recycled holder from showing the
            // previous entry's photo if the view is shown again.
            photoView.setImageDrawable(null)
            photoView.hide()
        }
    }
}
