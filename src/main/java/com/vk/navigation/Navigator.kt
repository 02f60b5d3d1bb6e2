package com.vk.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Opens a screen: the fragment class, shown by [NavigatorActivity] with [args] as its arguments.
 */
open class Navigator(private val fragmentClass: Class<*>) {
    val args = Bundle()

    fun open(context: Context?) {
        context ?: return
        val intent = Intent(context, NavigatorActivity::class.java)
            .putExtra(NavigatorActivity.FRAGMENT, fragmentClass.name)
            .putExtra(NavigatorActivity.ARGS, args)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
