/*
 * Builds a list that starts with the given items and appends hints not already among them until it
 * reaches the count.
 */
package com.vk.stories.util

import com.vk.stories.dialogs.StoryDialogItem
import io.reactivex.functions.Function

internal class HintsMerger(val items: List<StoryDialogItem>, val count: Int) :
        Function<List<StoryDialogItem>, List<StoryDialogItem>> {
    override fun apply(hints: List<StoryDialogItem>): List<StoryDialogItem> {
        val merged = items.toMutableList()
        for (hint in hints) {
            // For example, with 3 items, a count of 5 and 4 new hints, only the first 2 hints are
            // added; at 5 or more items, none are.
            if (merged.size < count && !items.contains(hint)) {
                merged.add(hint)
            }
        }
        return merged
    }
}
