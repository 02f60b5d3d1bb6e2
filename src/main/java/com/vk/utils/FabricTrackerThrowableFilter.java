/*
 * Decides which throwables the metrics tracker records as non-fatal. It samples about one in N,
 * where N comes from the config_fabric_non_fatal_log_frequency preference, and it rejects every
 * VKApiException.
 */
package com.vk.utils;

import shared.lib.metrics.MetricPrefs;
import shared.lib.metrics.fabric.FabricTracker;

import com.vk.api.sdk.exceptions.VKApiException;

import java.util.Random;

public final class FabricTrackerThrowableFilter implements FabricTracker.ThrowableFilter
{
    private final Random random = new Random();

    private final boolean shouldLog()
    {
        return this.random.nextInt(getLogFrequency()) == 0;
    }

    private final int getLogFrequency()
    {
        // Clamped to at least 1 because Random.nextInt throws on a non-positive bound; a value of
        // 1 logs every eligible throwable.
        return Math.max(1, MetricPrefs.INSTANCE.getInt("config_fabric_non_fatal_log_frequency", 1));
    }

    private final boolean isNotApiException(Throwable throwable)
    {
        return !(throwable instanceof VKApiException);
    }

    public boolean filter(Throwable throwable)
    {
        // The random draw runs before the type check, so every call consumes a sample.
        return shouldLog() && isNotApiException(throwable);
    }
}
