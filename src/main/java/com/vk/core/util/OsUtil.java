package com.vk.core.util;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public final class OsUtil {

    private OsUtil() {
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Notifications can show a picture downloaded to a file (the big-picture style of API 24+). */
    public static boolean isNotificationFileSupported() {
        return isAtLeastNougat();
    }
}
