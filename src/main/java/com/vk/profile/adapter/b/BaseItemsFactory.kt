/*
 * Builds the flat item list of an info screen from an ordered set of sections, and supplies the
 * RecyclerView decorations that read layout hints back from those items. A subclass returns its
 * sections for a source. buildItems asks each section to collect items from its sources in order,
 * marks them with position flags and spacing relative to everything already built, appends them,
 * and finally calls onItemsReady. The decorations take a function that returns the current item
 * list and read it on every query, so they follow later changes to that list.
 */
package com.vk.profile.adapter.b

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.core.ui.MilkshakeDecoration
import com.vk.core.ui.MilkshakeProvider
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.core.util.getDimenPixelSize
import com.vk.profile.adapter.BaseInfoItem
import java.util.Collections
import me.grishka.appkit.views.DividerItemDecoration

abstract class BaseItemsFactory<T> (val context: Context) {

    val resources: Resources = context.resources!!

    abstract fun getSections(source: T): Array<ArraySection>

    fun buildItems(source: T): MutableList<BaseInfoItem> {
        val result = mutableListOf<BaseInfoItem>()
        for (section in getSections(source)) {
            val items = section.collectItems(source)
            section.applySpacing(result, items)
            result.addAll(items)
        }
        onItemsReady(result, source)
        return result
    }

    /**
     * A hook called once with the finished list before it is returned; the base version does
     * nothing.
     */
    protected open fun onItemsReady(items: List<BaseInfoItem>, source: T) {

    }

    abstract class ItemsSource<T> {
        abstract fun getItems(source: T): List<BaseInfoItem>?
    }

    inner class SingleItemSource(private val itemFunction: (T) -> BaseInfoItem?) : ItemsSource<T>() {

        override fun getItems(source: T): List<BaseInfoItem>? {
            val item = itemFunction.invoke(source)
            // A null from the function becomes a null list, which ArraySection skips, so the
            // section simply gets no item from this source.
            return if (item != null) Collections.singletonList(item) else null
        }

    }

    inner class ListSource(private val itemsFunction: (T) -> List<BaseInfoItem>?) : ItemsSource<T>() {

        override fun getItems(source: T): List<BaseInfoItem>? {
            return itemsFunction.invoke(source)
        }
    }

    /**
     * Options that applySpacing reads; every option but applyItemTypes defaults to off or zero.
     */
    abstract class Section {
        var applyItemTypes = true
        var firstItemSpanType: Int = 0
        var highlightFirst: Boolean = false
        var keepIcon: Boolean = false
        var lastItemSpacing: Int = 0
        var firstItemSpacing: Int = 0

        /**
         * others is the list built so far, holding earlier sections' items, and items is this
         * section's own list. Only these items and the last item of others are changed.
         */
        fun applySpacing(others: List<BaseInfoItem>, items: List<BaseInfoItem>) {
            val size = items.size
            if (size == 0) {
                return
            }
            // 2 marks the first item of a section, 4 the last one, 1 a middle one, 6 a single one
            if (applyItemTypes) {
                // For three items the flags come out 2, 1, 4; for one item they are 6.
                if (size == 1) {
                    items[0].positionFlags = 6
                } else {
                    for (i in 0 until size) {
                        if (i == 0) {
                            items[i].positionFlags = 2
                        } else if (i == size - 1) {
                            items[i].positionFlags = 4
                        } else {
                            items[i].positionFlags = 1
                        }
                    }
                }
            }
            // Merges this section into a preceding one whose last item carries bit 4 (flags 4 or
            // 6). That item loses its bottom spacing and becomes a middle item, as does this
            // section's first item.
            if (highlightFirst && others.size > 0 && (others.last().positionFlags and 4) == 4) {
                val previous = others.last()
                previous.bottomSpacing = 0
                previous.hasDividerBelow = true
                // With Milkshake enabled, the divider stays only when keepIcon is set.
                if (MilkshakeHelper.isEnabled() && !keepIcon) {
                    previous.hasDividerBelow = false
                }
                previous.positionFlags = 1
                items[0].positionFlags = 1
                // When the built list holds only that one item, it opens the merged group, and a
                // one-item section closes it. A single previous item and a single new one
                // therefore end as 2 and 4.
                if (others.size == 1) {
                    previous.positionFlags = 2
                }
                if (size == 1) {
                    items[0].positionFlags = 4
                }
            }
            if (firstItemSpanType != 0) {
                // spanType is what MilkshakeItemProvider reports as the span type.
                items[0].spanType = firstItemSpanType
            }
            // Zero means the item's spacing is left as it is, so these options cannot reset a
            // spacing to 0.
            if (lastItemSpacing != 0) {
                // bottomSpacing becomes the bottom offset and topSpacing the top offset in
                // ItemOffsetDecoration.
                items[size - 1].bottomSpacing = lastItemSpacing
            }
            if (firstItemSpacing != 0) {
                items[0].topSpacing = firstItemSpacing
            }
        }
    }

    class ListSection(val items: List<BaseInfoItem>) : Section() {

        /**
         * Marks the fixed list against result but does not add those items to result.
         */
        fun applyTo(result: List<BaseInfoItem>) {
            applySpacing(result, items)
        }
    }

    inner class ArraySection(private vararg val sources: ItemsSource<in T>) : Section() {

            /**
             * Sources are read in declaration order and null results are skipped. The list can end
             * up empty, and applySpacing then does nothing.
             */
            fun collectItems(source: T): MutableList<BaseInfoItem> {
                val items = mutableListOf<BaseInfoItem>()
                for (itemsSource in sources) {
                    val itemList = itemsSource.getItems(source)
                    if (itemList != null) {
                        items.addAll(itemList)
                    }
                }
                return items
            }
    }

    class MilkshakeItemProvider(withFirstSpacing: Boolean, private val itemsFunction: () -> List<BaseInfoItem>?) :
            MilkshakeProvider {

        override fun getSpanType(position: Int): Int {
            val items = itemsFunction.invoke()
            // A null list or a position past the end gives span type 0.
            return if (items != null && items.size > position) items[position].spanType else 0
        }

        override fun getSpanCount(pos: Int): Int = 0
    }

    private class DividerFilter (private val itemsFunction: () -> List<BaseInfoItem>?) : DividerItemDecoration.Provider {

        /**
         * True when the item at position is in range and has a divider below, or the next one is in
         * range and has a divider above. A null list gives false.
         */
        override fun needDrawDividerAfter (position: Int): Boolean {
            var position = position
            val items = itemsFunction.invoke()
            if (items != null) {
                // The increment runs only when the item itself has no divider below or is out of
                // range. Example: position 2 with no divider below, and items[3] with a divider
                // above, gives true. At the last index the next check falls out of range.
                if ((position < 0 || position >= items.size || !items[position].hasDividerBelow) && (++position < 0 || position >= items.size || !items[position].hasDividerAbove)) {
                    return false
                }
                return true
            }
            return false
        }
    }

    private class ItemOffsetDecoration(private val itemsFunction: () -> List<BaseInfoItem>?) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(rect: Rect, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
            val position = recyclerView.getChildLayoutPosition(view)
            val items = itemsFunction.invoke()
            // Only top and bottom are set; left and right are not touched.
            if (items != null && !items.isEmpty() && position < items.size) {
                val infoItem = items[position]
                rect.bottom = infoItem.bottomSpacing
                rect.top = infoItem.topSpacing
            }
        }
    }

    companion object Decorations {

        fun addMilkshakeDecoration(container: RecyclerView, withFirstSpacing: Boolean, itemsFunction: () -> List<BaseInfoItem>?) {
            val milkshakeDecoration = MilkshakeDecoration()
            // Only the true case sets first spacing to 0; false leaves the decoration's own
            // default.
            if (withFirstSpacing) {
                milkshakeDecoration.setFirstSpacing(0)
            }
            milkshakeDecoration.setProvider(MilkshakeItemProvider(withFirstSpacing, itemsFunction))
            container.addItemDecoration(milkshakeDecoration)
        }

        fun addDefaultDecorations(container: RecyclerView, itemsFunction: () -> List<BaseInfoItem>?) {
            addMilkshakeDecoration(container, false, itemsFunction)
        }

        /**
         * Adds the offset decoration before the divider. The divider is inset 16 dp on both sides,
         * sized from the divider_height dimension, and driven by the same item function through
         * DividerFilter.
         */
        fun addDecorations(container: RecyclerView, itemsFunction: () -> List<BaseInfoItem>?) {
            container.addItemDecoration(ItemOffsetDecoration(itemsFunction))
            val dividerItemDecoration = DividerItemDecoration(R.attr.separator_common, AppContextHolder.context.getDimenPixelSize(R.dimen.divider_height))
            dividerItemDecoration.setUseDecoratedVBounds(true)
            dividerItemDecoration.setProvider(DividerFilter(itemsFunction))
            dividerItemDecoration.setPadding(Screen.dp(16), 0, Screen.dp(16), 0)
            container.addItemDecoration(dividerItemDecoration)
        }
    }
}
