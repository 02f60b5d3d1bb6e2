package com.vk.stat.scheme

object SchemeStat {
    /** Screens that statistics events come from. */
    enum class EventScreen {
        GROUP,
        IM,
        STORY_VIEWER,
        PROFILE
    }
}
