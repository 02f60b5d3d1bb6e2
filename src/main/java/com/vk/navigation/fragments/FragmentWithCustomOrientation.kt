package com.vk.navigation.fragments

/** A screen shown in one orientation, a Configuration.ORIENTATION_* value. */
interface FragmentWithCustomOrientation {
    fun getOrientationMode(): Int
}
