/*
 * An item decoration that puts an 8 dp gap above every RecyclerView row except the first.
 */
package com.vk.promo.music

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/** Space above every row but the first. */
class MusicPromoSlide2RecyclerDecorator : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 gets no gap. A view with no adapter position (-1, as while it is being
        // removed) gets none either.
        outRect.top = if (parent.getChildAdapterPosition(view) > 0) Screen.dp(8) else 0
    }
}
