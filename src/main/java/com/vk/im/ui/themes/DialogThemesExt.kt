package com.vk.im.ui.themes

/** The look of a dialog, by its theme name; unknown or missing names give the default. */
enum class DialogTheme { DEFAULT, DISCO, EMERALD, SUNSET }

object DialogThemesExt {
    @JvmStatic
    fun resolve(theme: String?): DialogTheme =
        DialogTheme.values().firstOrNull { it.name.equals(theme, ignoreCase = true) } ?: DialogTheme.DEFAULT
}
