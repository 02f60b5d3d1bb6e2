package com.vk.im.engine.models.dialogs

/** Which dialogs a list holds: MAIN is the main list. */
enum class DialogsFilter { MAIN }
