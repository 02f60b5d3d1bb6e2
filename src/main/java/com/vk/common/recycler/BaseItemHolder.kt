package com.vk.common.recycler

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseItemHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    val context: Context = view.context

    var boundItem: T? = null
        private set

    /** The item that taps and impressions are reported for: the one last bound. */
    var trackedItem: Any? = null
        private set

    fun findView(id: Int): View = itemView.findViewById(id)

    fun bind(item: T) {
        boundItem = item
        trackedItem = item
        bindData(item)
    }

    abstract fun bindData(data: T)

    /** The item last bound; only read once one is. */
    @Suppress("UNCHECKED_CAST")
    val item: T
        get() = boundItem as T

    val resources: android.content.res.Resources
        get() = itemView.resources
}
