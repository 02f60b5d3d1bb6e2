/*
 * Lays out a community's info items either as one vertical list or, on wide screens, as two
 * balanced columns. setItems turns each item into a bound view holder and adds the holder's view
 * as a child. onMeasure then chooses the mode, fills listLeft and listRight, and records the
 * choice in columns. onLayout places the children by that choice, so it depends on the measure
 * pass that ran before it.
 */
package com.vk.profile.ui.header

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.ui.holder.RecyclerHolder
import me.grishka.appkit.views.UsableRecyclerView
import java.util.LinkedList

class TabletInfoItemsViewGroup(context: Context) : LinearLayout(context) {

    var infoItemsList: List<BaseInfoItem>? = null
    /**
     * 800dp converted to pixels; columns are used only at or above this width.
     */
    val minSizeForColumns = Screen.dp(800)
    var listRight = LinkedList<RecyclerView.ViewHolder>()
    var listLeft = LinkedList<RecyclerView.ViewHolder>()
    var holders = LinkedList<RecyclerView.ViewHolder>()
    /**
     * Written by onMeasure and read by the following onLayout.
     */
    var columns = false

    init {
        orientation = VERTICAL
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!columns) {
            var top = 0
            var i = 0
            while (i < this.childCount) {
                val child = getChildAt(i)
                child.layout(0, top, child.measuredWidth, child.measuredHeight + top)
                top += child.measuredHeight
                i++
            }
        } else {
            // With an odd width the right column gets the extra pixel; a width of 1601 gives
            // 0..800 and 800..1601.
            val halfWidth = measuredWidth / 2
            var top = 0
            for (h in listLeft) {
                h.itemView.layout(0, top, halfWidth, top + h.itemView.measuredHeight)
                top += h.itemView.measuredHeight
            }
            // Both columns start at the top.
            top = 0
            for (h in listRight) {
                h.itemView.layout(halfWidth, top, measuredWidth, top + h.itemView.measuredHeight)
                top += h.itemView.measuredHeight
            }
        }
    }

    /**
     * setItems must run before the first measure pass, otherwise infoItemsList!! throws.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        listLeft.clear()
        listRight.clear()
        columns = true
        // Columns need more than three items and a width of at least minSizeForColumns; otherwise
        // every child is stacked at full width.
        if (infoItemsList!!.size > 3 && MeasureSpec.getSize(widthMeasureSpec) >= minSizeForColumns) {
            val measureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 2, MeasureSpec.EXACTLY)
            var left = 0
            var right = 0
            // Each holder goes to the column that is currently not taller
            for (h in holders) {
                // Ties go to the left column. For heights 100, 40, 50 and 30, left takes 100;
                // right then takes 40, 50 and 30 because it is still below 100 after each one,
                // ending at 120. The measured height is max(100, 120) = 120.
                if (left <= right) {
                    h.itemView.measure(measureSpec, heightMeasureSpec)
                    left += h.itemView.measuredHeight
                    listLeft.add(h)
                } else {
                    h.itemView.measure(measureSpec, heightMeasureSpec)
                    right += h.itemView.measuredHeight
                    listRight.add(h)
                }
            }
            this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), left.coerceAtLeast(right))
        } else {
            var height = 0
            var i = 0
            while (i < this.childCount) {
                val child = getChildAt(i)
                child.measure(widthMeasureSpec, heightMeasureSpec)
                height += child.measuredHeight
                i++
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
            columns = false
        }
    }

    fun setItems(list: List<BaseInfoItem>) {
        // Clears the old views and holders first, so a second call replaces the items instead of
        // appending to them.
        removeAllViews()
        holders.clear()
        for (item in list) {
            val holder = item.createViewHolder(this) as RecyclerHolder<BaseInfoItem>
            holder.bindItem(item)
            holders.add(holder)
            this.addView(holder.itemView)
            // Clickable holders get click forwarding onto the item view, disableable ones also
            // their enabled state.
            if (holder is UsableRecyclerView.DisableableClickable) holder.itemView.isEnabled = holder.isEnabled
            if (holder is UsableRecyclerView.Clickable) holder.itemView.setOnClickListener { holder.onClick() }
        }
        // Assigned once the holders exist; onMeasure reads its size to decide on columns while it
        // measures the holders.
        infoItemsList = list
    }
}
