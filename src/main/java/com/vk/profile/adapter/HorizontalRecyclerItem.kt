/*
 * Wraps a nested adapter as one row of an info list, drawn as a horizontal recycler. Each holder's
 * view comes from the item's view factory, by default createRecycler, and then passes through the
 * optional configurator. The configurator must therefore be set before the holder is created.
 * Binding only attaches the bound item's adapter to that recycler.
 */
package com.vk.profile.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dalsaza.lite.ui.holder.RecyclerHolder
import me.grishka.appkit.views.UsableRecyclerView

open class HorizontalRecyclerItem(private val viewType: Int, val adapter: RecyclerView.Adapter<*>, private val viewFactory: (Context) -> UsableRecyclerView = { createRecycler(it) }) : BaseInfoItem() {

    // Read only in createView, so a later change reaches only holders created afterwards.
    var configurator: ((UsableRecyclerView) -> Unit)? = null

    override val itemType: Int
        get() = viewType

    private fun createView(context: Context): UsableRecyclerView {
        val view = viewFactory.invoke(context)
        configurator?.invoke(view)
        return view
    }

    override fun createViewHolder(group: ViewGroup): ItemHolder = ItemHolder(group)

    companion object {
        fun createRecycler(context: Context): UsableRecyclerView {
            val usableRecyclerView = UsableRecyclerView(context)
            // The layout is not reversed.
            usableRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            usableRecyclerView.addItemDecoration(HorizontalSpacingDecoration())
            (usableRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            return usableRecyclerView
        }
    }

    inner class ItemHolder(parent: ViewGroup) : RecyclerHolder<HorizontalRecyclerItem>(createView(parent.context), parent) {
        private val recycler: UsableRecyclerView = itemView as UsableRecyclerView

        init {
            recycler.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        override fun bind(item: HorizontalRecyclerItem) {
            // An adapter that is already attached is not set again.
            if (item.adapter != recycler.adapter) {
                recycler.adapter = item.adapter
            }
        }
    }
}
