/*
 * Builds an intent for NavigatorActivity that carries the fragment class name and the args bundle,
 * then starts it plainly, or for a result from an activity or a fragment. The intent is built when
 * opening, so args must be filled before that.
 */
package com.vk.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Opens a screen (a fragment class, androidx or platform, with its [args]) in a
 * [NavigatorActivity].
 */
open class Navigator(private val fragmentClass: Class<*>) {

    val args = Bundle()

    fun createIntent(context: Context): Intent =
        Intent(context, NavigatorActivity::class.java)
            .putExtra(NavigatorActivity.KEY_FRAGMENT, fragmentClass.name)
            .putExtra(NavigatorActivity.KEY_ARGS, args)

    fun open(context: Context?) {
        context ?: return
        val intent = createIntent(context)
        // A context that is not an activity has no task to start into, so the intent needs
        // NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun openForResult(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(createIntent(activity), requestCode)
    }

    fun openFromFragmentForResult(fragment: Fragment, requestCode: Int) {
        fragment.startActivityForResult(createIntent(fragment.requireContext()), requestCode)
    }
}
