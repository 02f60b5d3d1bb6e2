/*
 * Tracks the most recently resumed activity without keeping it alive, for code that needs a
 * current activity. Of the lifecycle callbacks, only resume and destroy do anything; the rest are
 * empty.
 */
package core.app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Follows the app's activities: [lastActivity] is the one resumed last. */
object AppLifecycleDispatcher : Application.ActivityLifecycleCallbacks {
    @JvmStatic
    var lastActivity: WeakReference<Activity> = WeakReference(null)
        private set

    /**
     * Each resume replaces the reference, so the value follows whichever activity came to the
     * front last.
     */
    override fun onActivityResumed(activity: Activity) {
        lastActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check means destroying an older activity leaves the newer one in place.
        if (lastActivity.get() === activity) lastActivity = WeakReference(null)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
