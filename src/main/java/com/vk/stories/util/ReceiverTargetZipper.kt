/*
 * Used as the zip function that packs one page of dialogs and groups, along with the page offset,
 * into a StoryReceiverTarget.
 */
package com.vk.stories.util

import com.vk.dto.group.Group
import com.vk.stories.dialogs.StoryDialogItem
import com.vk.stories.receivers.StoryReceiverTarget
import io.reactivex.functions.BiFunction

internal class ReceiverTargetZipper(val offset: Int) :
        BiFunction<List<StoryDialogItem>, List<Group>, StoryReceiverTarget> {
    override fun apply(dialogs: List<StoryDialogItem>, groups: List<Group>): StoryReceiverTarget {
        return StoryReceiverTarget(offset, dialogs, groups)
    }
}
