package com.vk.toggle

import android.content.Context
import com.vk.core.util.AppContextHolder

/**
 * The feature toggles the account has switched on, kept in the "features" preferences: a toggle
 * is on while its type's name is stored there (and is not false), with its value (possibly empty);
 * a toggle with nothing stored has its type's default.
 */
object FeatureManager {

    class Feature(val type: Features.Type, val value: String?)

    private fun stored(type: Features.Type): Any? =
        AppContextHolder.context.getSharedPreferences("features", Context.MODE_PRIVATE).all[type.name]

    @JvmStatic
    fun isEnabled(type: Features.Type): Boolean = stored(type).let { if (it == null) type.enabledByDefault else it != false }

    fun getFeature(type: Features.Type): Feature? =
        if (isEnabled(type)) Feature(type, stored(type) as? String) else null
}
