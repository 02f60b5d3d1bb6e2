/*
 * Binds a profile details header with a title and a counter, and shows its button only when the
 * item has an action. A tap on the button runs that action, and the safe calls make the tap do
 * nothing when the item or action is null.
 */
package com.vk.profile.adapter.items

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.R

class DetailsHeaderViewHolder(group: ViewGroup, layout: Int, view: ViewGroup) : RecyclerHolder<DetailsHeaderItem>(layout, view) {

    private val button: TextView = itemView.findViewById<TextView>(R.id.button)
    private val title: TextView = itemView.findViewById<TextView>(R.id.title)
    private val counter: TextView = itemView.findViewById<TextView>(R.id.counter)

    init {
        button.setOnClickListener {
            item?.action?.run()
        }
    }

    override fun onBind(item: DetailsHeaderItem) {
        title.text = item.title

        counter.text = item.counterText
        button.visibility = if (item.action != null) View.VISIBLE else View.GONE
    }

}
