package com.vk.core.fragments

import androidx.fragment.app.Fragment
import com.vk.core.ui.tracking.UiTracker

/**
 * The base of the app's screens; a shown screen becomes the current one for [UiTracker].
 */
open class FragmentImpl : Fragment() {

    override fun onResume() {
        super.onResume()
        UiTracker.onScreenShown(javaClass.simpleName)
    }
}
