package com.vk.im.engine.models

/** A position in the dialog list, ordered by last activity; initial() is its top. */
class Weight(val value: Long) {
    companion object {
        @JvmStatic
        fun initial() = Weight(Long.MAX_VALUE)
    }
}
