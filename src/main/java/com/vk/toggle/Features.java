package com.vk.toggle;

/**
 * The feature toggles the app checks.
 */
public final class Features {

    private Features() {
    }

    public enum Type {
        FEATURE_INAPP_UPDATES,
        FEATURE_STICKERS_BOT_LINK,
        FEATURE_VKUI_TOKEN_CACHE,
        FEATURE_INTERNAL_STORAGE_LOGS
    }
}
