package com.vk.stories.receivers

import com.vk.dto.group.Group
import com.vk.stories.dialogs.StoryDialogItem

/** One page of the "send story to" list: its dialogs, and on the first page the communities too. */
class StoryReceiverTarget(val offset: Int, val dialogs: List<StoryDialogItem>, val groups: List<Group>)
