package com.vk.core.fragments

import androidx.fragment.app.Fragment
import com.vk.core.ui.tracking.UiTracker

/**
 * The base of the app's screens; a resumed screen is the current one for [UiTracker].
 */
open class FragmentImpl : Fragment() {

    override fun onResume() {
        super.onResume()
        UiTracker.onScreenShown(javaClass.simpleName)
    }

    override fun onPause() {
        UiTracker.onScreenHidden(javaClass.simpleName)
        super.onPause()
    }
}
