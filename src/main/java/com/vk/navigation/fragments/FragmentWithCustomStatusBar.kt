package com.vk.navigation.fragments

/** A screen that gives the status bar its own colour. */
interface FragmentWithCustomStatusBar {
    fun getStatusBarColor(): Int
    fun isCustomStatusBarEnabled(): Boolean
}
