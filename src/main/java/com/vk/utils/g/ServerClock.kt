/*
 * Keeps an offset between the device's wall clock and a server's clock, so getServerTime can
 * return server-based time without a network round trip. init loads the last saved offset and
 * registers a receiver for system time, date and timezone broadcasts. start then requests the
 * server time once and schedules an hourly inexact alarm to request it again. Each request runs
 * the resolver on a single background thread with retries, and a successful result replaces and
 * persists the offset. onTimeChanged shifts the offset by the same amount the wall clock moved, so
 * server time stays continuous.
 */
package com.vk.utils.g

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.SystemClock
import androidx.annotation.MainThread
import com.vk.utils.time.wrappers.MainThreadWrapper
import com.vk.utils.time.wrappers.RetryWrapper
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import receivers.ConnectivityCheckerReceiver
import receivers.TimeChangedReceiver
import receivers.TimeSyncRequestedReceiver

object ServerClock {

    /**
     * Wall-clock time of device boot. It moves only when the wall clock is changed, so its drift
     * measures such changes.
     */
    private var bootTime: Long = 0
    /**
     * Local time minus server time, in milliseconds. It is volatile because getServerTime may read
     * it from any thread.
     */
    @Volatile
    private var timeDiff: Long = 0
    private var lastCheckMillis = System.currentTimeMillis()
    private var preferences: SharedPreferences? = null
    private var resolver: ServerTimeResolver? = null
    private var connectivityReceiver: ConnectivityCheckerReceiver? = null
    private val executor = Executors.newSingleThreadExecutor()
    private var timeChangeCallback: ((Long, Long) -> Unit)? = null

    private var syncInterval = TimeUnit.HOURS.toMillis(1)
    @JvmStatic
    var retryCount = 3
        private set
    @JvmStatic
    var retryDelay: Long = 1000
        private set

    @MainThread
    @JvmStatic
    fun init(
        application: Application,
        resolver: ServerTimeResolver,
        timeChangeCallback: ((Long, Long) -> Unit)?) {

        bootTime = currentBootTime()
        this.resolver = resolver
        // Uses the saved offset, or zero before any sync, so getServerTime works even before
        // start.
        timeDiff = getPreferences(application).getLong(KEY_TIME_DIFF, 0)
        this.timeChangeCallback = timeChangeCallback

        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_DATE_CHANGED)
        application.registerReceiver(TimeChangedReceiver(), filter)
    }

    @MainThread
    @JvmStatic
    fun start(context: Context) {
        syncNow(context)
        scheduleSync(context)
    }

    @JvmStatic
    fun getServerTime(): Long {
        // Example: a local clock at 10_000 with timeDiff 1_000 gives a server time of 9_000.
        return System.currentTimeMillis() - timeDiff
    }

    @MainThread
    private fun currentBootTime(): Long {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime()
    }

    @MainThread
    fun onTimeChanged() {
        val newBootTime = currentBootTime()
        // Example: if the clock is moved forward 5_000 ms, bootTime rises by 5_000 and timeDiff
        // rises by the same amount, leaving getServerTime unchanged.
        timeDiff += newBootTime - bootTime
        bootTime = newBootTime

        val curTime = System.currentTimeMillis()
        // The callback gets the wall time of the previous change (or of object setup) and the new
        // wall time.
        timeChangeCallback?.invoke(lastCheckMillis, curTime)
        lastCheckMillis = curTime
    }

    @MainThread
    private fun registerConnectivityReceiver(context: Context) {
        // The guard keeps at most one connectivity receiver registered at a time.
        if (connectivityReceiver == null) {
            connectivityReceiver = ConnectivityCheckerReceiver()
            context.applicationContext.registerReceiver(connectivityReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    @MainThread
    private fun scheduleSync(context: Context) {
        // Cancelling first replaces any earlier alarm. The PendingIntent built by createSyncIntent
        // matches it, so cancel removes it. ELAPSED_REALTIME alarms follow time since boot, so
        // wall-clock changes don't move them, and they don't wake the device.
        cancelSync(context)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + syncInterval, syncInterval,
            createSyncIntent(context)
        )
    }

    @JvmStatic
    fun cancelSync(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(createSyncIntent(context))
    }

    private fun createSyncIntent(context: Context): PendingIntent {
        val intent = Intent(context, TimeSyncRequestedReceiver::class.java)
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    @MainThread
    internal fun syncNow(context: Context) {
        requestServerTime(context, DefaultServerTimeCallback())
    }

    @JvmStatic
    fun requestServerTime(context: Context,
                          callback: ServerTimeResolver.ServerTimeCallback) {
        // Without a network, the request is dropped and the callback is never called. A
        // connectivity receiver is registered instead.
        if (!isNetworkAvailable(context)) {
            registerConnectivityReceiver(context)
            return
        }
        // A null resolver passes this check, but the submitted task then does nothing.
        if (resolver?.canResolve() == false) return
        val wrapper = MainThreadWrapper(object: ServerTimeResolver.ServerTimeCallback {
            override fun onFailure() {
                callback.onFailure()
            }

            override fun onSuccess(serverTime: Long) {
                // The time is applied before the connectivity receiver is cleared and before the
                // caller's callback runs, so the callback already sees the new offset.
                applyServerTime(context, serverTime)

                clearConnectivityReceiver(context)
                callback.onSuccess(serverTime)
            }
        })
        val retryWrapper = RetryWrapper(resolver, retryCount, wrapper)
        // The single-thread executor runs resolve calls one at a time, in submission order.
        executor.submit {
            resolver?.resolve(retryWrapper)
        }
    }

    private fun clearConnectivityReceiver(context: Context) {
        // Unregister errors are ignored and the field is cleared anyway, so a later offline
        // request registers a fresh receiver.
        try {
            connectivityReceiver?.let {
                context.applicationContext.unregisterReceiver(it)
            }
        } catch (e: Exception) { }
        connectivityReceiver = null
    }

    @MainThread
    fun applyServerTime(context: Context, rawTimeStamp: Long) {
        // Example: a local time of 10_500 and a server time of 10_000 give a timeDiff of 500.
        timeDiff = System.currentTimeMillis() - rawTimeStamp
        // Resetting bootTime makes later onTimeChanged calls measure clock changes from this sync
        // only.
        bootTime = currentBootTime()
        // apply writes the preference asynchronously.
        getPreferences(context).edit().putLong(KEY_TIME_DIFF, timeDiff).apply()
    }

    @MainThread
    private fun getPreferences(context: Context): SharedPreferences {
        // The SharedPreferences instance is loaded on first use and then cached in preferences.
        return preferences ?: context.getSharedPreferences(PREFS_TIME_CONFIG_TAG,
            Context.MODE_PRIVATE).also {
            preferences = it
        }
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // No active network, or one that is neither connected nor connecting, counts as
        // unavailable.
        return activeNetworkInfo?.isConnectedOrConnecting ?: false
    }

    /**
     * No-op callback used by syncNow, since the success path already applies and stores the time.
     */
    private class DefaultServerTimeCallback: ServerTimeResolver.ServerTimeCallback {

        override fun onFailure() { }

        override fun onSuccess(serverTime: Long) { }

    }

    private const val PREFS_TIME_CONFIG_TAG = "ServerTimeProvider_LIB_TIME_CONFIG"
    private const val KEY_TIME_DIFF = "ServerTimeProvider_KEY_TIME_DIFF"
}
