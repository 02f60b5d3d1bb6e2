package com.vk.im.engine.models.dialogs

/** A page of the dialog list, newest first. */
class DialogsHistory(@JvmField val list: List<Dialog>)
