/*
 * View holder for a plain full-width text row that shows the current order's title with a dropdown
 * mark. A tap builds a popup menu of every CommentsOrder and reports the picked one to the
 * callback, if there is one.
 */
package com.vk.newsfeed.holders

import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.comments.CommentsOrder

/** The comments order row: the order's title, and a menu of the orders on a tap. */
class CommentsOrderDropdownHolder(parent: ViewGroup) : RecyclerView.ViewHolder(TextView(parent.context)) {

    interface Callback {
        fun onOrderSelected(order: CommentsOrder)
    }

    init {
        itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun bind(title: String, callback: Callback?) {
        (itemView as TextView).text = "$title ▾"
        itemView.setOnClickListener { view ->
            val menu = PopupMenu(view.context, view)
            // Each item's id and its position in the menu are the enum ordinal, so the click maps
            // back by indexing values() with the item id.
            CommentsOrder.values().forEach { menu.menu.add(0, it.ordinal, it.ordinal, it.titleRes) }
            menu.setOnMenuItemClickListener {
                callback?.onOrderSelected(CommentsOrder.values()[it.itemId])
                true
            }
            menu.show()
        }
    }
}
