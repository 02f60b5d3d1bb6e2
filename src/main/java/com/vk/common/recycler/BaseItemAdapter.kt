package com.vk.common.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.common.items.RecyclerItem

/**
 * Shows items with the layouts they name; the subclass makes a holder for each inflated layout.
 */
abstract class BaseItemAdapter<T : RecyclerItem>(private val stableIds: Boolean) :
    RecyclerView.Adapter<BaseItemHolder<T>>() {

    var items: List<T>? = null
        private set

    init {
        setHasStableIds(stableIds)
    }

    fun setItems(items: List<T>) {
        this.items = items
        notifyDataSetChanged()
    }

    abstract fun onCreateViewHolder(view: View, layoutId: Int): BaseItemHolder<out T>

    override fun getItemCount() = items?.size ?: 0

    override fun getItemViewType(position: Int) = items!![position].getLayoutId()

    override fun getItemId(position: Int) =
        if (stableIds) items!![position].hashCode().toLong() else RecyclerView.NO_ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemHolder<T> {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        @Suppress("UNCHECKED_CAST")
        return onCreateViewHolder(view, viewType) as BaseItemHolder<T>
    }

    override fun onBindViewHolder(holder: BaseItemHolder<T>, position: Int) = holder.bind(items!![position])
}
