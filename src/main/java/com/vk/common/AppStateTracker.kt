/*
 * Tracks which activities sit between their start and stop callbacks, and reports the app as in
 * the background whenever that set is empty. It only learns of activities through these lifecycle
 * callbacks, and each read or change of the set holds the set's lock.
 */
package com.vk.common

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Whether the app is in the background: none of its activities is started.
 */
object AppStateTracker : Application.ActivityLifecycleCallbacks {
    private val started = HashSet<Activity>()

    @JvmStatic
    fun isInBackground(): Boolean = synchronized(started) { started.isEmpty() }

    override fun onActivityStarted(activity: Activity) {
        synchronized(started) { started.add(activity) }
    }

    override fun onActivityStopped(activity: Activity) {
        synchronized(started) { started.remove(activity) }
    }

    /**
     * Destroy removes as well, so no destroyed activity stays in the set.
     */
    override fun onActivityDestroyed(activity: Activity) {
        synchronized(started) { started.remove(activity) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
