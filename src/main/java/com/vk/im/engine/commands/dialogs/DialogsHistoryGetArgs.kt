package com.vk.im.engine.commands.dialogs

import com.vk.im.engine.models.Source
import com.vk.im.engine.models.Weight
import com.vk.im.engine.models.dialogs.DialogsFilter

/** Which page of the dialog list to get: from where, which dialogs, how many, and from what source. */
class DialogsHistoryGetArgs(
    val since: Weight,
    val filter: DialogsFilter,
    val limit: Int,
    val source: Source,
    val awaitNetwork: Boolean,
    val changerTag: Any?
)
