/*
 * Checks FabricTracker's non-fatal reporting against the sampling frequency it reads from
 * "metric_prefs"; logException returns whether the exception was reported. With frequency 0, an
 * app error is reported and a VKApiExecutionException is not; with Int.MAX_VALUE, none of 20 tries
 * is reported. The second test sends errors through RxJavaPlugins.onError and reads the "vk" log
 * to see that only the I/O error was logged as a non-fatal.
 */
package com.vk.utils

import android.content.Context
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.shadows.ShadowLog
import shared.lib.metrics.fabric.FabricTracker

@RunWith(RobolectricTestRunner::class)
class CrashReportSamplingTest {

    /**
     * commit writes synchronously, so the tracker reads the new frequency on its next call.
     */
    private fun frequency(n: Int) = AppContextHolder.context.getSharedPreferences("metric_prefs", Context.MODE_PRIVATE)
        .edit().putInt("config_fabric_non_fatal_log_frequency", n).commit()

    @Test
    fun appErrorsAreSampledAndApiErrorsNeverReported() {
        frequency(0)
        assertTrue(FabricTracker.logException(IllegalStateException()))
        assertFalse(FabricTracker.logException(VKApiExecutionException(5, "users.get", true, "auth")))
        frequency(Int.MAX_VALUE)
        assertFalse((1..20).any { FabricTracker.logException(IllegalStateException()) })
    }

    @Test
    fun anApiErrorThatRxCouldNotDeliverIsNotReported() {
        frequency(0)
        RxJavaPlugins.onError(VKApiExecutionException(5, "users.get", true, "auth"))
        RxJavaPlugins.onError(java.io.IOException("lost"))
        // Only each message's first line is compared; the stack frames after "\n\t" are cut off.
        assertEquals(listOf("Non-fatal\njava.io.IOException: lost"), ShadowLog.getLogsForTag("vk").map { it.msg.substringBefore("\n\t") }.filter { it.startsWith("Non-fatal") })
    }
}
