package com.vk.core.fragments

import androidx.fragment.app.FragmentManager

/** A screen that hosts fragments through its own manager. */
interface FragmentManagerImplProvider {
    fun getFragmentManagerImpl(): FragmentManager
}
