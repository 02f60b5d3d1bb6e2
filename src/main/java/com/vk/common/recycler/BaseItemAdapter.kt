/*
 * A RecyclerView adapter whose view type is each item's layout id: onCreateViewHolder inflates
 * that layout and has the subclass make the holder, and binding gives the holder the item at its
 * position. setItems replaces the whole list and redraws it, while dataSet edits one row at a
 * time.
 */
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

    /**
     * Every item method unwraps the list, so none may run before setItems; with no list the count
     * is 0 and RecyclerView asks for no rows.
     */
    override fun getItemViewType(position: Int) = items!![position].getLayoutId()

    /**
     * With stable ids the id is the item's hashCode, so items with equal hash codes share one id.
     */
    override fun getItemId(position: Int) =
        if (stableIds) items!![position].hashCode().toLong() else RecyclerView.NO_ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemHolder<T> {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        @Suppress("UNCHECKED_CAST")
        return onCreateViewHolder(view, viewType) as BaseItemHolder<T>
    }

    override fun onBindViewHolder(holder: BaseItemHolder<T>, position: Int) = holder.bind(items!![position])

    /** The list this adapter is on, if any. */
    var recyclerView: RecyclerView? = null
        private set

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    fun getItemAt(position: Int): T = items!![position]

    /** The items, changed in place with each change shown. */
    val dataSet = DataSet()

    inner class DataSet {
        fun size() = itemCount

        fun getItem(index: Int): T = items!![index]

        fun removeAt(index: Int) {
            // Copies the list before removing, so the list passed to setItems is left unchanged,
            // then notifies only the removed row.
            items = items!!.toMutableList().apply { removeAt(index) }
            notifyItemRemoved(index)
        }

        fun notifyItemChanged(index: Int) = this@BaseItemAdapter.notifyItemChanged(index)
    }
}
