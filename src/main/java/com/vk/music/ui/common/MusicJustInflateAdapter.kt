/*
 * Adapter of exactly one row, inflated from the given layout without attaching it to the parent;
 * subclasses react to each bind through onBind, as the clickable variant does to set its listener.
 */
package com.vk.music.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** One row: the layout as it is inflated. */
open class MusicJustInflateAdapter(private val layoutRes: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Always one item, so the position is never read.
     */
    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBind(holder.itemView)
    }

    protected open fun onBind(view: View) {}
}
