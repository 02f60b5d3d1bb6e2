/*
 * Shows the super-app rows in a RecyclerView. The layout id each item returns also serves as its
 * view type: onCreateViewHolder inflates that layout and picks the holder from it, and
 * onBindViewHolder passes the item to whichever of the two holder base classes the holder extends.
 * Rows are replaced all at once through setItems, or one at a time through replace. Every holder
 * except the VK Pay one gets the click listener.
 */
package com.vk.superapp

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.superapp.holders.SuperAppClickListener
import com.vk.superapp.holders.SuperAppMenuHolder
import com.vk.superapp.holders.SuperAppWidgetMiniappsHolder
import com.vk.superapp.holders.SuperAppWidgetPromoHolder
import com.vk.superapp.holders.SuperAppWidgetVkPayHolder
import com.vk.superapp.items.SuperAppItems
import com.vk.common.holders.BaseItemHolder as MenuHolder
import com.vk.common.recycler.BaseItemHolder as WidgetHolder

/**
 * The super-app screen's rows: each item is shown by the holder of the layout it names.
 */
class SuperAppAdapter(private val clickListener: SuperAppClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Changed only by setItems and replace, and each of them notifies the adapter after assigning.
     */
    var items: List<SuperAppItems> = emptyList()
        private set

    fun setItems(items: List<SuperAppItems>) {
        this.items = items
        notifyDataSetChanged()
    }

    /** Puts [item] in place of the item of the same kind, if there is one. */
    fun replace(item: SuperAppItems) {
        // Items are matched by exact runtime class, and only the first match is replaced. For
        // example, with menu, promo and VK Pay rows, a new SuperAppWidgetVkPayItem replaces index
        // 2.
        val position = items.indexOfFirst { it.javaClass == item.javaClass }
        if (position < 0) return
        // Works on a copy, so the list given to setItems is never changed.
        items = items.toMutableList().also { it[position] = item }
        notifyItemChanged(position)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].getLayoutId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // Any layout id other than the three named here gets the VK Pay holder.
        return when (viewType) {
            R.layout.super_app_menu_item -> SuperAppMenuHolder(view, clickListener)
            R.layout.super_app_widget_miniapps -> SuperAppWidgetMiniappsHolder(view, clickListener)
            R.layout.super_app_promo_widget -> SuperAppWidgetPromoHolder(view, clickListener)
            else -> SuperAppWidgetVkPayHolder(view)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MenuHolder<*> -> (holder as MenuHolder<SuperAppItems>).bind(items[position])
            is WidgetHolder<*> -> (holder as WidgetHolder<SuperAppItems>).bind(items[position])
        }
    }
}
