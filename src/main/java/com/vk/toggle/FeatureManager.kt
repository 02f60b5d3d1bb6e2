package com.vk.toggle

import android.content.Context
import com.vk.core.util.AppContextHolder

/**
 * Feature switches, kept in the "features" preferences under each type's name; off unless set.
 */
object FeatureManager {

    @JvmStatic
    fun isEnabled(type: Features.Type): Boolean =
        AppContextHolder.context.getSharedPreferences("features", Context.MODE_PRIVATE).getBoolean(type.name, false)
}
