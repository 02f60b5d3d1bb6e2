package com.vk.lists

/**
 * The items of a list. Changes are not announced by themselves: notifyChanged and
 * notifyItemChanged tell the adapters that show the list.
 */
open class ListDataSet<T> {
    private val items = ArrayList<T>()
    private val adapters = ArrayList<SimpleAdapter<T, *>>()

    internal fun register(adapter: SimpleAdapter<T, *>) {
        adapters.add(adapter)
    }

    internal val mutableItems: MutableList<T>
        get() = items

    internal val list: List<T>
        get() = items

    fun size(): Int = items.size

    fun getItem(position: Int): T = items[position]

    fun addItem(item: T) {
        items.add(item)
    }

    fun clear() {
        items.clear()
    }

    fun indexOf(item: T): Int = items.indexOf(item)

    fun findItem(predicate: (T) -> Boolean): T? = items.firstOrNull(predicate)

    fun notifyChanged() {
        adapters.forEach { it.notifyDataSetChanged() }
    }

    fun notifyItemChanged(position: Int) {
        adapters.forEach { it.notifyItemChanged(position) }
    }
}
