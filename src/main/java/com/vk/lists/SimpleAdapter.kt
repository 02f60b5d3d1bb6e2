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
}
