package com.vk.toggle

object Features {
    enum class Type {
        FEATURE_STICKERS_BOT_LINK,
        FEATURE_VKUI_TOKEN_CACHE,
        FEATURE_INTERNAL_STORAGE_LOGS
    }
}
