package com.vk.lists

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter over a [ListDataSet]: it shows the data set's items and redraws when the data set
 * announces a change.
 */
abstract class SimpleAdapter<T, VH : RecyclerView.ViewHolder>(val dataSet: ListDataSet<T> = ListDataSet()) :
    RecyclerView.Adapter<VH>() {

    init {
        dataSet.register(this)
    }

    fun getItems(): List<T> = dataSet.list

    override fun getItemCount(): Int = dataSet.size()

    private val rows: MutableList<T>
        get() = dataSet.mutableItems


    fun getItemAt(position: Int): T = rows[position]

    fun setItems(list: List<T>) {
        rows.clear()
        rows.addAll(list)
        notifyDataSetChanged()
    }

    open fun clear() {
        rows.clear()
        notifyDataSetChanged()
    }

    fun forEachIndexed(action: (Int, T) -> Unit) = rows.forEachIndexed(action)

    fun indexOfFirst(predicate: (Int, T) -> Boolean): Int {
        rows.forEachIndexed { index, item -> if (predicate(index, item)) return index }
        return -1
    }

    /** Removes the rows from start, inclusive, to end, exclusive. */
    fun removeRange(start: Int, end: Int) {
        if (end <= start) return
        rows.subList(start, end).clear()
        notifyItemRangeRemoved(start, end - start)
    }

    fun prepend(item: T) = insertAll(0, listOf(item))

    fun prependAll(list: List<T>) = insertAll(0, list)

    fun insertAll(position: Int, list: List<T>) {
        rows.addAll(position, list)
        notifyItemRangeInserted(position, list.size)
    }

    /** Overwrites the rows from position on with the list's, one for one. */
    fun replaceFrom(position: Int, list: List<T>) {
        list.forEachIndexed { i, item -> rows[position + i] = item }
        notifyItemRangeChanged(position, list.size)
    }

    fun addItem(item: T) {
        rows.add(item)
        notifyDataSetChanged()
    }
}
