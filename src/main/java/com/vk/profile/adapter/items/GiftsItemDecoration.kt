package com.vk.profile.adapter.items

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/**
 * Spaces the gifts of the strip: 8 dp between them and 16 dp at the strip's ends.
 */
class GiftsItemDecoration(private val recycler: RecyclerView) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) Screen.dp(16) else Screen.dp(4)
        outRect.right = if (position == (recycler.adapter?.itemCount ?: 0) - 1) Screen.dp(16) else Screen.dp(4)
    }
}
