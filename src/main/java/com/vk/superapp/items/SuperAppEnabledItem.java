/*
 * Base for super-app list items that carry an enabled flag, fixed at construction and read through
 * isEnabled.
 */
package com.vk.superapp.items;

public abstract class SuperAppEnabledItem extends SuperAppItems {
    private final boolean enabled;

    public SuperAppEnabledItem(final boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
