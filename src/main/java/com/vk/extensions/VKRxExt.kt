/*
 * Ties an Rx Disposable's lifetime to an activity, so the work is disposed when that activity is
 * destroyed. The context overload first resolves the activity, then either hands it to the
 * VKActivity overload or watches the application's lifecycle callbacks for that one activity.
 */
package com.vk.extensions

import com.dalsaza.lite.VKActivity
import com.vk.core.util.toActivity
import io.reactivex.disposables.Disposable

object VKRxExt {
    /** Disposes the work when the activity is destroyed. */
    fun bindTo(disposable: Disposable, activity: VKActivity) {
        activity.bind(disposable)
    }

    /** Disposes the work when the activity behind the context is destroyed (at once without one). */
    fun bindTo(disposable: Disposable, context: android.content.Context) {
        val activity = context.toActivity()
        when (activity) {
            // With no activity behind the context, nothing could end the work later, so it is
            // disposed right away.
            null -> disposable.dispose()
            is VKActivity -> bindTo(disposable, activity)
            else -> activity.application.registerActivityLifecycleCallbacks(object : android.app.Application.ActivityLifecycleCallbacks {
                override fun onActivityDestroyed(a: android.app.Activity) {
                    // These callbacks hear every activity being destroyed; only the resolved one
                    // counts, and the listener then removes itself, so it fires once.
                    if (a !== activity) return
                    disposable.dispose()
                    a.application.unregisterActivityLifecycleCallbacks(this)
                }

                override fun onActivityCreated(a: android.app.Activity, state: android.os.Bundle?) {}
                override fun onActivityStarted(a: android.app.Activity) {}
                override fun onActivityResumed(a: android.app.Activity) {}
                override fun onActivityPaused(a: android.app.Activity) {}
                override fun onActivityStopped(a: android.app.Activity) {}
                override fun onActivitySaveInstanceState(a: android.app.Activity, state: android.os.Bundle) {}
            })
        }
    }
}
