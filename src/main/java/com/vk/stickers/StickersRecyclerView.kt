package com.vk.stickers

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** The sticker keyboard's grid: stickers side by side, and the rows its adapter names full-span across it. */
class StickersRecyclerView(context: Context) : RecyclerView(context) {
    private val grid = GridLayoutManager(context, SPAN_COUNT)

    interface FullSpanLookup {
        fun isFullSpan(position: Int): Boolean

        /** How many full-span rows there are at positions 0..position. */
        fun getFullSpanCountUpTo(position: Int): Int
    }

    init {
        layoutManager = grid
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) =
                if ((adapter as? FullSpanLookup)?.isFullSpan(position) == true) SPAN_COUNT else 1
        }
    }

    fun scrollToPack(position: Int) = grid.scrollToPositionWithOffset(position, 0)

    companion object {
        const val SPAN_COUNT = 4
    }
}
