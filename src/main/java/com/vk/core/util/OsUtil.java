package com.vk.core.util;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public final class OsUtil {

    private OsUtil() {
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
