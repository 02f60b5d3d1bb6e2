/*
 * Creates the fragment named in the intent through its no-argument constructor, gives it the args
 * bundle and adds it to the content view. Then, on every creation, it applies the orientation and
 * status bar colour that the shown fragment asks for. Permission results are passed on to
 * PermissionHelper.
 */
package com.vk.navigation

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.vk.navigation.fragments.FragmentWithCustomOrientation
import com.vk.navigation.fragments.FragmentWithCustomStatusBar
import com.vk.permission.PermissionHelper

/**
 * Hosts the screen a [Navigator] opens: the fragment named in the intent (androidx or platform),
 * with its arguments, in the orientation and status bar colour it asks for.
 */
class NavigatorActivity : FragmentActivity() {

    /**
     * Looks only in the androidx manager, so a platform fragment leaves this null and gets no
     * orientation or status bar.
     */
    val fragment: Fragment?
        get() = supportFragmentManager.findFragmentById(android.R.id.content)

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation: after a restore the fragment manager re-adds the fragment, and
        // adding it here would stack a second one.
        if (savedInstanceState == null) {
            val screen = Class.forName(intent.getStringExtra(KEY_FRAGMENT)!!).getDeclaredConstructor().newInstance()
            if (screen is Fragment) {
                screen.arguments = intent.getBundleExtra(KEY_ARGS)
                // commitNow, so the getter below already finds the fragment.
                supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
            } else if (screen is android.app.Fragment) {
                screen.arguments = intent.getBundleExtra(KEY_ARGS)
                fragmentManager.beginTransaction().add(android.R.id.content, screen).commit()
            }
        }
        val fragment = fragment
        if (fragment is FragmentWithCustomOrientation) {
            // Any mode other than ORIENTATION_PORTRAIT locks the screen to landscape.
            requestedOrientation = if (fragment.getOrientationMode() == Configuration.ORIENTATION_PORTRAIT)
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        if (fragment is FragmentWithCustomStatusBar && fragment.isCustomStatusBarEnabled()) {
            window.statusBarColor = fragment.getStatusBarColor()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionHelper ignores every request code except its own.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    companion object {
        const val KEY_FRAGMENT = "navigator_fragment"
        const val KEY_ARGS = "navigator_args"
        const val FRAGMENT = KEY_FRAGMENT
        const val ARGS = KEY_ARGS
    }
}
