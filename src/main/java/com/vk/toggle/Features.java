package com.vk.toggle;

/**
 * The feature toggles the app checks.
 */
public final class Features {

    private Features() {
    }

    public enum Type {
        FEATURE_INAPP_UPDATES
    }
}
