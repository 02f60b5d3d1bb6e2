/*
 * Decides when to offer a flexible update through the Play Core AppUpdateManager. checkForUpdate
 * fetches update info on the given scheduler with a 5-second timeout and stores in preferences
 * when an update was first seen. On the main thread, it then either reports an already-downloaded
 * update or, once the interval has passed, keeps the info and asks the callbacks to show the
 * dialog. startUpdateFlow uses the kept info, and the install-state listener reports finished
 * downloads between onResume and onPause. completeUpdate asks Play Core to install, and time comes
 * from callbacks.getCurrentTime rather than the system clock.
 */
package com.vk.updates.core

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.vk.core.preference.Preference
import com.vk.updates.task.SingleTask
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

internal class InAppUpdates(
    val activity: Activity,
    val callbacks: InAppUpdatesCallbacks,
    private val scheduler: Scheduler,
    private val updateIntervalMillis: Long,
    isDebug: Boolean
) {

    /**
     * Set only when the dialog is requested. While it is null, startUpdateFlow does nothing.
     */
    private var appUpdateInfo: AppUpdateInfo? = null
    /**
     * Nothing in this class resets this flag, so one instance shows the dialog at most once.
     */
    private var updateFlowStarted = false
    var isResumed: Boolean = false
        private set

    /**
     * Created on first use, which is the first check or listener registration. The debug path uses
     * Play Core's fake manager, which reports an update with version code 2.
     */
    private val updateManager: AppUpdateManager by lazy { createAppUpdateManager(activity, isDebug) }
    private fun createAppUpdateManager(activity: Activity, isDebug: Boolean): AppUpdateManager {
        return if (isDebug) {
            FakeAppUpdateManager(activity).apply { setUpdateAvailable(2) }
        } else {
            AppUpdateManagerFactory.create(activity)
        }
    }

    /**
     * When the state is DOWNLOADED, the version comes from the manager's info task once it
     * completes. If the task fails or has no result, the version passed on is 0.
     */
    private val installStateListener = InstallStateUpdatedListener { state ->
        if (state != null) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                logMessage("Update downloaded", null)

                // The version is taken from a fresh appUpdateInfo request, and the callback runs
                // when that task completes.
                updateManager.appUpdateInfo.addOnCompleteListener { task ->
                    val version: Int = if (task.isSuccessful && task.result != null) {
                        task.result.availableVersionCode()
                    } else {
                        0
                    }

                    callbacks.onInAppUpdateDownloaded(version)
                }
            }
        }
    }

    /**============================================================================================*/
    /** Logging */
    /**============================================================================================*/
    private fun logMessage(message: String, error: Throwable? = null) {
        // No-op.
    }

    /**============================================================================================*/
    /** Update Logic */
    /**============================================================================================*/
    private fun recordUpdateAvailable(info: AppUpdateInfo) {
        // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS leaves the stored timestamp untouched. Any other
        // status except UPDATE_AVAILABLE clears it. UPDATE_AVAILABLE stores the time only when
        // none is stored yet, so the interval counts from the first sighting.
        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            return
        }

        if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
            Preference.remove(PREFERENCE_NAME, PREFERENCE_UPDATE_BECOME_AVAILABLE)
        } else if (!Preference.contains(PREFERENCE_NAME, PREFERENCE_UPDATE_BECOME_AVAILABLE)) {
            Preference.putLong(PREFERENCE_NAME, PREFERENCE_UPDATE_BECOME_AVAILABLE, currentTimeMillis)
        }
    }

    /**
     * Returns true only for UPDATE_AVAILABLE once the stored time is older than the interval. For
     * example, with a stored time 8 days ago and a 7-day interval, it returns true. With no stored
     * time, the elapsed time is 0, so the first sighting never prompts.
     */
    private fun isUpdateIntervalElapsed(info: AppUpdateInfo): Boolean {
        val updateAvailable = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE

        return updateAvailable && timeSinceAvailableMillis > updateIntervalMillis
    }

    /**============================================================================================*/
    /** Time */
    /**============================================================================================*/
    private val currentTimeMillis: Long
        get() = callbacks.getCurrentTime()

    /**
     * A missing key defaults to the current time, which makes the result 0 rather than a huge
     * value.
     */
    private val timeSinceAvailableMillis: Long
        get() {
            val timeBecomeAvailable =
                Preference.getLong(PREFERENCE_NAME, PREFERENCE_UPDATE_BECOME_AVAILABLE, currentTimeMillis)
            return currentTimeMillis - timeBecomeAvailable
        }

    /**============================================================================================*/
    /** Update Check */
    /**============================================================================================*/
    fun checkForUpdate(): Disposable {
        // The map step computes the elapsed flag before doOnNext records the timestamp, so the
        // decision uses the stored time as it stood before this check. Timeouts and task failures
        // end in the error consumer. subscribeOn moves the task start onto the background
        // scheduler, and observeOn brings every later step to the main thread.
        return SingleTask
            .asObservable { updateManager.appUpdateInfo }
            .doOnSubscribe(Consumer { logMessage("Start update check", null) })
            .timeout(CHECK_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
            .subscribeOn(scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .map(Function { info -> (isUpdateIntervalElapsed(info) to info) })
            .doOnNext(Consumer { elapsedAndInfo -> recordUpdateAvailable(elapsedAndInfo.second) })
            .subscribe(Consumer { elapsedAndInfo ->
                val updateInfo = elapsedAndInfo.second
                val updateNeedToInstall = elapsedAndInfo.first

                // A download finished earlier, for example while the listener was unregistered, is
                // reported here whatever the interval.
                if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    logMessage("Update has been already downloaded", null)
                    val version = updateInfo.availableVersionCode()

                    callbacks.onInAppUpdateDownloaded(version)
                } else {
                    if (updateNeedToInstall) {
                        logMessage("Update is available and we need to install it", null)
                        // This blocks repeated dialogs when later checks also find the interval
                        // elapsed.
                        if (!updateFlowStarted) {
                            updateFlowStarted = true

                            appUpdateInfo = updateInfo

                            callbacks.showUpdateAvailableDialog(InAppUpdatesCallbacks.UpdateInfo())
                        }
                    } else if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        val timeSince = timeSinceAvailableMillis
                        // For example, with a 7-day interval and 2 days elapsed, 432000 seconds
                        // remain.
                        val timeRemaining = updateIntervalMillis - timeSince
                        val info = "Update is available $timeSince - $updateIntervalMillis, wait ${timeRemaining / 1000} sec"
                        logMessage(info, null)
                    } else if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
                        logMessage("Update is not available", null)
                    }
                }
            }, Consumer { error ->
                logMessage("Failed to get update info", error)
            })
    }

    //region Dialog Actions
    /**
     * Actions on Dialog
     */
    fun onUpdateFlowResult(resultCode: Int) {
        // Any result is only logged. No state changes, so the dialog is not offered again by this
        // instance.
        if (resultCode != Activity.RESULT_OK) {
            logMessage("Update flow failed! Result code: $resultCode", null)
        }
    }

    fun postponeUpdate() {
        logMessage("Postpone update", null)
        // Clearing the timestamp restarts the wait. The next UPDATE_AVAILABLE check stores a new
        // time, so with 7 days the dialog returns only 7 days after that check.
        Preference.remove(PREFERENCE_NAME, PREFERENCE_UPDATE_BECOME_AVAILABLE)
    }

    /**
     * RxJava API
     */
    fun completeUpdate() {
        // Wraps Play Core's completeUpdate task as an observable. Success and failure are only
        // logged.
        SingleTask
            .asObservable { updateManager.completeUpdate() }
            .doOnSubscribe(Consumer { logMessage("Update completion requested...", null) })
            .subscribe(Consumer {
                logMessage("completeUpdate(): successful request", null)
            }, Consumer {
                logMessage("completeUpdate() failed", null)
            })
    }

    fun startUpdateFlow(requestCode: Int) {
        try {
            logMessage("Starting update", null)
            // Exceptions thrown while starting the flow are caught and logged, so a failed start
            // never reaches the button handler.
            appUpdateInfo?.let { info ->
                updateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, requestCode)
            }
        } catch (e: Exception) {
            logMessage("Failed to start an update", e)
        }
    }
    //endregion

    //region Lifecycle
    fun onPause() {
        logMessage("onPause", null)
        // This stops download reports. onResume must register the listener again before any more
        // are delivered.
        updateManager.unregisterListener(installStateListener)
        isResumed = false
    }

    fun onResume() {
        logMessage("onResume", null)
        // Registering the listener here lets downloads that finish while the screen is active
        // reach onInAppUpdateDownloaded.
        updateManager.registerListener(installStateListener)
        isResumed = true
    }
    //endregion

    internal companion object {
        private const val PREFERENCE_NAME = "inapp_update_prefs"
        private const val PREFERENCE_UPDATE_BECOME_AVAILABLE = "update_become_available"
        /**
         * Applied through timeout(), so a Play Core info request that takes longer than 5 seconds
         * ends the check with an error.
         */
        private val CHECK_TIMEOUT_MILLIS: Long = TimeUnit.SECONDS.toMillis(5)
        /**
         * The wait used by the manager when the toggle gives no usable interval.
         */
        val stalenessThresholdMillis: Long = TimeUnit.DAYS.toMillis(7)
    }
}
