package com.vk.stories.util

import com.vk.stories.dialogs.StoryDialogItem
import io.reactivex.functions.Function

internal class HintsMerger(val hints: List<StoryDialogItem>, val count: Int) :
        Function<List<StoryDialogItem>, List<StoryDialogItem>> {
    override fun apply(t: List<StoryDialogItem>): List<StoryDialogItem> {
        val mutable = hints.toMutableList()
        for (i in t) {
            // The base list is kept whole even past count. Only new items are appended until count
            // is reached.
            if (mutable.size < count && !hints.contains(i)) {
                mutable.add(i)
            }
        }
        return mutable
    }
}
