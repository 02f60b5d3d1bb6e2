package com.vk.core.ui.themes;

import android.content.Context;

import com.vk.core.util.AppContextHolder;

/**
 * Whether the Milkshake design is on: the "milkshake" setting of the app's settings, off unless
 * set.
 */
public final class MilkshakeHelper {

    private MilkshakeHelper() {
    }

    public static boolean isEnabled() {
        return AppContextHolder.context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("milkshake", false);
    }
}
