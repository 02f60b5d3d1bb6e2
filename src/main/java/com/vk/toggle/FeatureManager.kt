package com.vk.toggle

import android.content.Context
import com.vk.core.util.AppContextHolder

/**
 * The feature toggles the account has switched on, kept in the "features" preferences: a toggle
 * is on while its type's name is stored there, with its value (possibly empty).
 */
object FeatureManager {

    class Feature(val type: Features.Type, val value: String?)

    private fun prefs() = AppContextHolder.context.getSharedPreferences("features", Context.MODE_PRIVATE)

    fun isEnabled(type: Features.Type): Boolean = prefs().contains(type.name)

    fun getFeature(type: Features.Type): Feature? =
        if (isEnabled(type)) Feature(type, prefs().getString(type.name, null)) else null
}
