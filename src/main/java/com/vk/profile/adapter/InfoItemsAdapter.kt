/*
 * Adapts a list of info items to a RecyclerView, where each item supplies its own view type and
 * builds its own holder. The same data set also answers the Milkshake, prefetch and generic
 * provider queries, reading position flags, titles and extra counts off the items.
 */
package com.vk.profile.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.MilkshakeProvider
import com.vk.core.ui.Provider
import com.vk.lists.ListDataSet
import com.vk.lists.SimpleAdapter
import com.dalsaza.lite.ui.holder.RecyclerHolder
import me.grishka.appkit.preloading.PrefetchInfoProvider

class InfoItemsAdapter
constructor(dataSet: ListDataSet<BaseInfoItem> = ListDataSet()) : SimpleAdapter<BaseInfoItem, RecyclerView.ViewHolder>(dataSet), Provider, MilkshakeProvider, PrefetchInfoProvider {

    // Span type is 1 when the item carries the first-of-section bit. Flags 6 give 6 and 2 = 2, so
    // 1; flags 4 give 0.
    override fun getSpanType(position: Int) = if ((dataSet.getItem(position).positionFlags and 2) == 2) 1 else 0
    override fun getSpanCount(position: Int) = 0
    override fun getItemText(position: Int, textIndex: Int): String? = dataSet.getItem(position).getTitle(textIndex)
    override fun getItemViewType(position: Int): Int = dataSet.getItem(position).itemType

    // The first item currently in the list with the requested type builds the holder, so holder
    // creation depends on such an item being present. Otherwise a blank View holder that binds
    // nothing is used.
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerHolder<out BaseInfoItem> {
        for (baseInfoItem in getItems()) {
            if (baseInfoItem.itemType == viewType) {
                return baseInfoItem.createViewHolder(group)
            }
        }
        return EmptyHolder(group)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? RecyclerHolder<BaseInfoItem>)?.bindItem(dataSet.getItem(position))
    }

    // Positions past the end report no flags; getItemPadding has no such guard.
    override fun getItemFlags(position: Int) = if (position >= dataSet.size()) 0 else dataSet.getItem(position).positionFlags

    override fun getItemPadding(position: Int): Int {
        return dataSet.getItem(position).extraCount
    }

    private class EmptyHolder (parent: ViewGroup) : RecyclerHolder<BaseInfoItem> (View (parent.context)) {
        override fun bind (item: BaseInfoItem?) {}
    }
}
