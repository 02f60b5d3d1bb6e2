package com.vk.core.ui.tracking

/**
 * Knows which screen the user sees, for the "ref" that requests report.
 */
object UiTracker {
    @Volatile
    private var currentScreen: String? = null

    @JvmStatic
    fun getCurrentScreen(): String? = currentScreen

    @JvmStatic
    fun onScreenShown(screen: String) {
        currentScreen = screen
    }

    @JvmStatic
    fun onScreenHidden(screen: String) {
        if (currentScreen == screen) currentScreen = null
    }
}
