package com.vk.im.engine.models

/** Where a command takes its data from. */
enum class Source {
    /** The server's current data. */
    ACTUAL
}
