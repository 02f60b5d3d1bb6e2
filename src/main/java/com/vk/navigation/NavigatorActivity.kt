package com.vk.navigation

import android.app.Activity
import android.app.Fragment
import android.os.Bundle

/**
 * Shows the fragment that a [Navigator] opens, filling the window.
 */
@Suppress("DEPRECATION")
class NavigatorActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = Class.forName(intent.getStringExtra(FRAGMENT)!!).getDeclaredConstructor().newInstance() as Fragment
            fragment.arguments = intent.getBundleExtra(ARGS)
            fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }

    companion object {
        const val FRAGMENT = "fragment"
        const val ARGS = "args"
    }
}
