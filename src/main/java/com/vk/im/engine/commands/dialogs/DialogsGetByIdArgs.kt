package com.vk.im.engine.commands.dialogs

import com.vk.im.engine.models.Source

/**
 * Which conversation to load, from where, and whether the profiles of its people come with it.
 */
class DialogsGetByIdArgs(val id: Int, val source: Source, val extended: Boolean)
