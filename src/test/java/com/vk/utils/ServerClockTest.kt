/*
 * Robolectric tests of the server clock. The first checks that with no active network, start only
 * registers a connectivity receiver. After a connected Wi-Fi broadcast, the clock must read an
 * hour ahead of the local clock, the receiver must be gone, and exactly one repeating alarm with
 * an hourly interval must be scheduled. The second counts how often a resolver that always fails
 * is asked before the failure callback runs. The request helper installs a resolver with init
 * before each requestServerTime.
 */
package com.vk.utils

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.dalsaza.lite.TestHost
import com.vk.utils.g.ServerClock
import com.vk.utils.g.ServerTimeResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ServerClockTest {
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * True when the server time exceeds the local clock by an hour, give or take five seconds; an
     * offset of 3,602,000 ms gives |2,000| < 5,000 and passes, while 3,594,000 ms gives 6,000 and
     * fails.
     */
    private fun aheadByAnHour() = Math.abs(ServerClock.getServerTime() - System.currentTimeMillis() - 3_600_000) < 5_000

    @Test
    fun startWaitsForTheNetworkThenSyncsWithTheServerAndSchedulesHourlyResyncs() {
        val server = TestHost.startServer()
        shadowOf(connectivity).setActiveNetworkInfo(null)
        ServerClock.start(app)
        // A lambda, so every call looks at the receivers again; true while any registered receiver
        // listens for CONNECTIVITY_ACTION.
        val waiting = { shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) } }
        assertTrue(waiting())

        // Makes a connected Wi-Fi network the active one before the broadcast below, so the
        // receiver finds a network when it runs.
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
        )
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Waits for both the hour offset and the removal of the connectivity receiver, so the sync
        // must also stop waiting for the network.
        TestHost.waitFor { aheadByAnHour() && !waiting() }
        server.stop()

        // single() fails if no alarm or more than one alarm is scheduled.
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        assertEquals(TimeUnit.HOURS.toMillis(1), alarm.interval)
    }

    /**
     * Replaces the clock's resolver with init and then requests the time, forwarding each callback
     * to a lambda; a lambda that is not given does nothing.
     */
    private fun request(resolver: ServerTimeResolver, onFailure: () -> Unit = {}, onSuccess: () -> Unit = {}) {
        ServerClock.init(app, resolver, null)
        ServerClock.requestServerTime(app, object : ServerTimeResolver.ServerTimeCallback {
            override fun onSuccess(serverTime: Long) = onSuccess()
            override fun onFailure() = onFailure()
        })
    }

    @Test
    fun aFailingResolverIsAskedThreeMoreTimesBeforeTheFailureIsReported() {
        // Requests run one at a time: this one waits out the one that the app's start made.
        var drained = false
        // This resolver succeeds at once with 0. The failing resolver is installed only after it
        // drains, so asks counts only the failing resolver's own calls.
        request(object : ServerTimeResolver {
            override fun canResolve() = true
            override fun resolve(callback: ServerTimeResolver.ServerTimeCallback) = callback.onSuccess(0)
        }, onSuccess = { drained = true })
        TestHost.waitFor { drained }

        var asks = 0
        var failed = false
        val resolver = object : ServerTimeResolver {
            override fun canResolve() = true
            override fun resolve(callback: ServerTimeResolver.ServerTimeCallback) {
                asks++
                callback.onFailure()
            }
        }
        request(resolver, onFailure = { failed = true })
        TestHost.waitFor { failed }
        // Four asks means the first attempt plus three retries before onFailure reaches the
        // caller.
        assertEquals(4, asks)
    }
}
