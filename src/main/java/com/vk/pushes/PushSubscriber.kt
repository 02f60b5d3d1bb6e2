/*
 * Keeps this device registered with the server for push notifications, and removes that
 * registration when no user is signed in or on logout. A registration cycle cancels pending work,
 * then schedules RegistrationRetry one second later on a low-priority executor; it runs
 * registerDevice, which unregisters, reschedules itself, or submits a registration command through
 * ImEngine. RegistrationCallback saves the sent data on success, and later cycles compare against
 * it to skip repeats; on failure it schedules another attempt. All pending work hangs off one
 * CompositeDisposable, which is replaced whenever a new cycle or logout begins.
 */
package com.vk.pushes

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.WorkerThread
import com.vk.api.base.BooleanApiRequest
import com.vk.bridges.AuthBridge
import com.vk.core.concurrent.VkExecutors
import com.vk.core.extensions.addIf
import com.vk.core.extensions.addTo
import com.vk.core.extensions.attachTo
import com.vk.core.extensions.join
import com.vk.core.util.AppContextHolder
import com.vk.core.util.DeviceIdProvider
import com.vk.core.util.ThreadUtils
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.account.RegisterDeviceForPushesCmd
import com.vk.im.engine.internal.causation.CauseProducer
import com.vk.pushes.j.NotificationHelper
import com.dalsaza.lite.im.bridge.contentprovider.ImCompanionHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiConsumer
import java.util.concurrent.TimeUnit

object PushSubscriber {

    /**
     * Has uid 0, so once it is saved, loadAuthData returns data whose valid is false.
     */
    private val defaultAuthData = AuthData()

    /**
     * Stays null until the first successful registration, so onNotificationStateChanged does
     * nothing before then.
     */
    private var pushesEnabled: Boolean? = null

    // Forces the first registration, and its retries until it succeeds, even when the saved data is unchanged
    @Volatile
    private var firstRegistration = true
    private var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * commit writes before returning, so a later loadAuthData sees these values.
     */
    @SuppressLint("ApplySharedPref")
    private fun saveAuthData(authData: AuthData) {
        AppContextHolder.context.getSharedPreferences("push_subscriber", Context.MODE_PRIVATE)
            .edit()
            .putInt("uid", authData.uid)
            .putString("token", authData.token)
            .putInt("app_version", authData.appVersion)
            .putString("companion_apps", authData.companionApps)
            .commit()
    }

    /**
     * Missing keys fall back to uid 0, so data that was never saved reads as not valid.
     */
    private fun loadAuthData(): AuthData {
        val prefs = AppContextHolder.context.getSharedPreferences("push_subscriber", Context.MODE_PRIVATE)
        return AuthData(
            uid = prefs.getInt("uid", 0),
            token = prefs.getString("token", "")!!,
            appVersion = prefs.getInt("app_version", 0),
            companionApps = prefs.getString("companion_apps", "")!!
        )
    }

    private fun getDeviceId() = DeviceIdProvider.getDeviceId(AppContextHolder.context)

    fun onNotificationStateChanged() {
        val enabled = NotificationHelper.areNotificationsEnabled(AppContextHolder.context)
        // Example: notifications were on at the last successful registration (true), and the user
        // turns them off (false); the values differ, so a forced registration runs.
        if (pushesEnabled != null && enabled != pushesEnabled) {
            pushesEnabled = enabled
            resubscribe(force = true)
        }
    }

    /**
     * Disposing first cancels pending retries, so none can register the device again after it is
     * unregistered; the callback runs on the UI thread only after the blocking request returns.
     */
    fun logout(accessToken: String, secret: String, callback: () -> Unit) {
        disposables.dispose()
        disposables = CompositeDisposable()
        VkExecutors.lowPriorityExecutor().submit(Runnable {
            unregisterDevice(accessToken, secret)
            ThreadUtils.runOnUiThread { callback.invoke() }
        })
    }

    fun resubscribe(force: Boolean = false) {
        disposables.dispose()
        disposables = CompositeDisposable()
        // A new Throwable records the call stack here, and every retry passes it on to
        // CauseProducer.
        scheduleRegistration(force, Throwable())
    }

    @WorkerThread
    private fun registerDevice(force: Boolean, cause: Throwable) {
        val savedAuthData = loadAuthData()
        // Without an authorized user, the device is unregistered only if the saved uid is above 0.
        if (!AuthBridge.instance().isAuthorized()) {
            if (savedAuthData.valid) {
                unregisterDevice(AuthBridge.instance().getAccessToken(), AuthBridge.instance().getSecret())
            }
            return
        }
        val pushToken = PushBridge.instance().getToken()
        // With no push token yet, this retries every second with no limit.
        if (pushToken.isEmpty()) {
            scheduleRegistration(force, cause)
            return
        }
        // 4838 is the app version code sent with the registration
        val authData = AuthData(AuthBridge.instance().getUid(), pushToken, 4838, buildCompanionApps())

        // Example: saved uid 5 with token A, current uid 5 with token B; data class equality
        // fails, so it registers. Unchanged data after the first success registers only when
        // forced.
        if (firstRegistration || force || savedAuthData != authData) {
            val cmd = RegisterDeviceForPushesCmd(
                authData.token,
                authData.appVersion,
                authData.companionApps
            )

            // Adding the subscription to disposables lets resubscribe and logout cancel a
            // registration that is still in flight.
            ImEngine.instance()
                .submitSingle(CauseProducer.produce("PushSubscriber", cause), cmd)
                .subscribe(RegistrationCallback(authData, force, cause))
                .addTo(disposables)
        }
    }

    private fun buildCompanionApps(): String? {
        val apps = ArrayList<String>()
        apps.addIf("vk_client", true)
        apps.addIf("vk_me", ImCompanionHelper.instance.isVkMeInstalled())
        return apps.join(",")
    }

    /**
     * Saved data is cleared before the request, so it stays invalid even if the blocking execSync
     * call fails.
     */
    @WorkerThread
    private fun unregisterDevice(accessToken: String, secret: String) {
        PushBridge.instance().onDeviceUnregister()
        saveAuthData(defaultAuthData)
        val request = BooleanApiRequest("account.unregisterDevice")
        request.setCredentials(accessToken, secret)
        request.setForceAuth(true)
        request.param("device_id", getDeviceId())
        request.execSync()
    }

    /**
     * attachTo ties the scheduled task to the current disposables, so disposing them cancels it.
     */
    private fun scheduleRegistration(force: Boolean, cause: Throwable) {
        VkExecutors.lowPriorityExecutor().schedule(RegistrationRetry(force, cause), 1, TimeUnit.SECONDS)
            .attachTo(disposables)
    }

    private data class AuthData(
        val uid: Int,
        val token: String?,
        val appVersion: Int,
        val companionApps: String?
    ) {
        val valid: Boolean
            get() = uid > 0

        constructor() : this(0, "", 0, "")
    }

    private class RegistrationCallback internal constructor(
        private val authData: AuthData,
        private val force: Boolean,
        private val cause: Throwable
    ) : BiConsumer<Unit?, Throwable?> {
        /**
         * Success records the current notification state as the baseline for
         * onNotificationStateChanged and ends the first-registration forcing. Failure retries
         * after one second with the same force and cause.
         */
        override fun accept(result: Unit?, throwable: Throwable?) {
            if (throwable == null) {
                pushesEnabled = NotificationHelper.areNotificationsEnabled(AppContextHolder.context)
                firstRegistration = false
                saveAuthData(authData)
                NotificationChannelsController.initChannels()
            } else {
                scheduleRegistration(force, cause)
            }
        }

    }

    private class RegistrationRetry internal constructor(
        private val force: Boolean,
        private val cause: Throwable
    ) : Runnable {
        override fun run() {
            registerDevice(force, cause)
        }
    }
}
