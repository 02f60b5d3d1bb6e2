package com.vk.toggle

import android.content.Context
import com.vk.core.util.AppContextHolder

/** Feature switches, kept in the "features" preferences under each feature's name. */
object FeatureManager {

    @JvmStatic
    fun isEnabled(type: Features.Type): Boolean =
        AppContextHolder.context.getSharedPreferences("features", Context.MODE_PRIVATE)
            .getBoolean(type.name, type.enabledByDefault)
}
