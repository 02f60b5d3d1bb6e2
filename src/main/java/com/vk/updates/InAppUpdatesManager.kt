/*
 * Connects the in-app update logic to one activity. It builds an InAppUpdates core with UI
 * callbacks, a background scheduler and a wait interval read from a feature toggle, then forwards
 * lifecycle and activity-result events to that core. Update checks and listener registration
 * happen only while the FEATURE_INAPP_UPDATES toggle is enabled. The callbacks show a bottom sheet
 * offering the update, and later a snackbar offering to install the downloaded update; both get
 * their activity back from the core. Check subscriptions collect in a composite disposable that
 * dispose() releases.
 */
package com.vk.updates

import android.app.Activity
import com.vk.core.concurrent.VkExecutors
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.dialogs.snackbar.VkSnackbar
import com.vk.core.util.TimeUtils
import com.vk.core.util.ToastUtils
import com.vk.metrics.eventtracking.VkTracker
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import com.vk.updates.core.InAppUpdates
import com.vk.updates.core.InAppUpdatesCallbacks
import io.reactivex.disposables.CompositeDisposable

class InAppUpdatesManager(activity: Activity) {

    private val disposables = CompositeDisposable()
    /**
     * Callbacks reads `updates` only when the core invokes it, which happens after construction,
     * so passing a new Callbacks here does not touch the property before it is assigned.
     */
    private val updates: InAppUpdates = InAppUpdates(
        activity = activity,
        callbacks = Callbacks(),
        scheduler = VkExecutors.backgroundScheduler(),
        updateIntervalMillis = readUpdateIntervalMillis(),
        isDebug = false
    )
    /**
     * Remembers the install snackbar so that repeated download reports can see whether one is
     * already on screen.
     */
    private var snackbar: VkSnackbar? = null

    //region Time
    private fun readUpdateIntervalMillis(): Long {
        // Any failure here falls back to the 7-day core default: a missing feature, a null value
        // or text that is not a number. For example, the value "86400000" gives a one-day wait.
        return try {
            val feature = FeatureManager.getFeature(Features.Type.FEATURE_INAPP_UPDATES)!!
            feature.value!!.toLong()
        } catch (e: Exception) {
            InAppUpdates.stalenessThresholdMillis
        }
    }
    //endregion

    //region Feature
    private val isFeatureEnabled: Boolean
        get() = FeatureManager.isEnabled(Features.Type.FEATURE_INAPP_UPDATES)
    //endregion

    //region Callbacks
    private inner class Callbacks : InAppUpdatesCallbacks {
        override fun showUpdateAvailableDialog(availability: InAppUpdatesCallbacks.UpdateInfo) {
            ModalBottomSheet.Builder(updates.activity).apply {
                setTitle(R.string.update_title)
                setIcon(R.mipmap.ic_launcher)
                // Postponing clears the stored first-seen time, so the interval starts counting
                // again at the next check.
                setNegativeButton(R.string.update_later) { _ -> updates.postponeUpdate() }
                // The flow is started with this manager's request code, so its result returns
                // through onActivityResult.
                setPositiveButton(R.string.update_now) {
                    ToastUtils.show(R.string.update_being_downloaded)
                    updates.startUpdateFlow(ACTIVITY_REQUEST_CODE_IN_APP)
                }
            }.show()
        }

        override fun onInAppUpdateDownloaded(version: Int) {
            // While a snackbar is still on screen, later download reports from this manager add no
            // new one; once it has gone (installed, timed out or dismissed) the next report shows one.
            if (snackbar?.isShown == true) return

            snackbar = VkSnackbar.Builder(updates.activity).apply {
                setDuration(6000)
                setMessage(R.string.update_downloaded)
                setButton(R.string.update_install) { _ ->
                    updates.completeUpdate()
                    VkTracker.trackEvent("CRUCIAL.UPDATE", "version", version)

                    // Dropping the reference after install lets a later download report build a
                    // new snackbar.
                    snackbar = null
                }
            }.show()
        }

        override fun getCurrentTime(): Long = TimeUtils.currentTimeMillis()
    }
    //endregion

    //region Updates
    fun startUpdateCheck() {
        if (isFeatureEnabled) {
            // Each call adds one more subscription, and dispose() releases all of them together.
            disposables.add(updates.checkForUpdate())
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int) {
        // Results carrying any other request code belong to other flows and are ignored.
        if (requestCode == ACTIVITY_REQUEST_CODE_IN_APP) {
            updates.onUpdateFlowResult(resultCode)
        }
    }
    //endregion

    //region Lifecycle
    fun onPause() {
        // The guard skips unregistering when onResume did not register the listener, for example
        // when the feature was off at that point.
        if (updates.isResumed) {
            updates.onPause()
        }
    }

    fun onResume() {
        if (isFeatureEnabled) {
            updates.onResume()
        }
    }
    //endregion

    fun dispose() {
        disposables.dispose()
    }

    companion object {
        private const val ACTIVITY_REQUEST_CODE_IN_APP = 102
    }
}
