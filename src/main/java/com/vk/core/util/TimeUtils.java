package com.vk.core.util;

import com.vk.core.network.TimeProvider;

/**
 * The wall clock the app reads.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** The current time in seconds, as the server counts times. */
    public static int currentTime() {
        return (int) (TimeProvider.currentTime() / 1000);
    }
}
