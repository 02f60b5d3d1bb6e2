package com.vk.lists

import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView adapter over a list of items that it changes and notifies about. */
abstract class SimpleAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    private val items = ArrayList<T>()

    override fun getItemCount() = items.size

    fun getItemAt(position: Int): T = items[position]

    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    open fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun forEachIndexed(action: (Int, T) -> Unit) = items.forEachIndexed(action)

    fun indexOfFirst(predicate: (Int, T) -> Boolean): Int {
        items.forEachIndexed { index, item -> if (predicate(index, item)) return index }
        return -1
    }

    /** Removes the items from start, inclusive, to end, exclusive. */
    fun removeRange(start: Int, end: Int) {
        if (end <= start) return
        items.subList(start, end).clear()
        notifyItemRangeRemoved(start, end - start)
    }

    fun prepend(item: T) = insertAll(0, listOf(item))

    fun prependAll(list: List<T>) = insertAll(0, list)

    fun insertAll(position: Int, list: List<T>) {
        items.addAll(position, list)
        notifyItemRangeInserted(position, list.size)
    }

    /** Overwrites the items from position on with the list's, one for one. */
    fun replaceFrom(position: Int, list: List<T>) {
        list.forEachIndexed { i, item -> items[position + i] = item }
        notifyItemRangeChanged(position, list.size)
    }
}
