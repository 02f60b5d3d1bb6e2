/*
 * Drives BaseItemsFactory through a small subclass whose sections hold the given numbers of
 * CaptionItems, each with count 25. It checks the position flags, spacing and span types that
 * buildItems puts on them. In the asserted values, the first row of a section gets 2, its last row
 * 4, rows in between 1 and a lone row 6. Empty sections add nothing.
 */
package com.vk.profile.adapter.b

import com.vk.core.util.AppContextHolder
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.items.CaptionItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseItemsFactoryTest {

    private class Factory(private val sizes: List<Int>, private val setUp: (Int, Section) -> Unit) :
        BaseItemsFactory<Unit>(AppContextHolder.context) {
        var ready: List<BaseInfoItem>? = null

        /**
         * setUp may change each section before its rows are built.
         */
        override fun getSections(source: Unit): Array<ArraySection> = sizes.mapIndexed { i, size ->
            ArraySection(ListSource { List(size) { CaptionItem().apply { count = 25 } } }).also { setUp(i, it) }
        }.toTypedArray()

        override fun onItemsReady(items: List<BaseInfoItem>, source: Unit) {
            ready = items
        }
    }

    @Test
    fun sectionsFlagTheirRowsAndSpacingGoesToItsOwnFields() {
        val factory = Factory(listOf(1, 0, 3, 2)) { i, s ->
            if (i == 2) {
                s.firstItemSpacing = 8
                s.lastItemSpacing = 16
                s.firstItemSpanType = 2
            }
        }
        // Sizes 1, 0, 3 and 2 give six rows: 6, then nothing, then 2, 1, 4, then 2, 4.
        val items = factory.buildItems(Unit)
        assertEquals(listOf(6, 2, 1, 4, 2, 4), items.map { it.positionFlags })
        // The third section's spacing lands on its own first row (index 1) and last row (index 3),
        // and nowhere else.
        assertEquals(listOf(0, 8, 0, 0, 0, 0), items.map { it.topSpacing })
        assertEquals(listOf(0, 0, 0, 16, 0, 0), items.map { it.bottomSpacing })
        assertEquals(listOf(0, 2, 0, 0, 0, 0), items.map { it.spanType })
        // Every count stays 25, so spacing is not written into count.
        assertEquals(List(6) { 25 }, items.map { it.count })
        // onItemsReady receives the same list that buildItems returns.
        assertEquals(items, factory.ready)
    }

    @Test
    fun highlightFirstJoinsASectionToTheLastRowBefore() {
        val items = Factory(listOf(1, 1)) { i, s -> s.highlightFirst = i == 1 }.buildItems(Unit)
        // Two one-row sections joined by highlightFirst read as one group, 2 then 4, with a
        // divider under the first row.
        assertEquals(listOf(2, 4), items.map { it.positionFlags })
        assertEquals(listOf(true, false), items.map { it.hasDividerBelow })

        val longer = Factory(listOf(2, 2)) { i, s -> s.highlightFirst = i == 1 }.buildItems(Unit)
        // With two rows each, the first section's last row and the highlighted section's first row
        // both become middle rows.
        assertEquals(listOf(2, 1, 1, 4), longer.map { it.positionFlags })
    }
}
