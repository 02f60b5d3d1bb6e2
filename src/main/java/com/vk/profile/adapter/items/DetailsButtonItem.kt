/*
 * A profile details row that is a plain button. The item only holds an optional click listener.
 * Its holder binds nothing and, on a tap, passes the row view to that listener if one is set.
 */
package com.vk.profile.adapter.items

import android.view.View
import android.view.ViewGroup
import com.vk.core.extensions.setOnClickListenerTo
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class DetailsButtonItem : BaseInfoItem() {

    override val itemType: Int
        get() = R.id.item_details_button

    /**
     * The listener is read when the row is tapped, so it can be set or replaced after the holder
     * is bound.
     */
    var clickListener: View.OnClickListener? = null

    override fun createViewHolder(group: ViewGroup): ViewHolder {
        return ViewHolder(group)
    }

    class ViewHolder(view: ViewGroup) : RecyclerHolder<DetailsButtonItem>(R.layout.profile_details_button, view) {

        init {
            itemView.setOnClickListenerTo {
                item.clickListener?.onClick(itemView)
            }
        }

        override fun onBind(item: DetailsButtonItem) {

        }

    }

}
