/*
 * Maps each theme to its style resource; there is one constant, the dark app theme.
 */
package com.vk.core.ui.themes

import com.dalsaza.lite.R

/** The app's themes. */
enum class VKTheme(private val themeResId: Int) {
    VKAPP_DARK(R.style.VkAppDark);

    fun getThemeResId() = themeResId
}
