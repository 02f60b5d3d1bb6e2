package com.vk.profile.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/**
 * 8 dp between the entries of a horizontal list, and before the first and after the last.
 */
class HorizontalSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = Screen.dp(8)
        if (position == (parent.adapter?.itemCount ?: 0) - 1) outRect.right = Screen.dp(8)
    }
}
