package com.vk.toggle

class Features {
    /** A switchable feature and whether it is on when nothing was stored for it. */
    enum class Type(val enabledByDefault: Boolean) {
        FEATURE_STICKERS_BOT_LINK(true)
    }
}
