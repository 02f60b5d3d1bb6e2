package com.vk.toggle;

/**
 * The feature toggles the app checks.
 */
public final class Features {

    private Features() {
    }

    /** A switchable feature and whether it is on when nothing was stored for it. */
    public enum Type {
        FEATURE_INAPP_UPDATES(false),
        FEATURE_STICKERS_BOT_LINK(true),
        FEATURE_VKUI_TOKEN_CACHE(false),
        FEATURE_INTERNAL_STORAGE_LOGS(false);

        private final boolean enabledByDefault;

        Type(boolean enabledByDefault) {
            this.enabledByDefault = enabledByDefault;
        }

        public boolean getEnabledByDefault() {
            return enabledByDefault;
        }
    }
}
