/*
 * Binds a profile details row by copying the item's title and text into the two text views on each
 * bind. The row has no click handling.
 */
package com.vk.profile.adapter.items

import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.R

class DetailsTextViewHolder(group: ViewGroup, layout: Int, view: ViewGroup) : RecyclerHolder<DetailsTextInfoItem>(layout, view) {

    private val titleView: TextView = itemView.findViewById<TextView>(R.id.title)
    private val textView: TextView = itemView.findViewById<TextView>(R.id.text)

    override fun onBind(item: DetailsTextInfoItem) {
        titleView.text = item.title
        textView.text = item.text
    }
}
