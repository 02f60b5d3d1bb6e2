package com.vk.toggle

import android.content.Context
import com.vk.core.util.AppContextHolder
import org.json.JSONObject

/**
 * The feature toggles the account has switched on, kept in the "features" preferences: a toggle
 * is on while its type's name is stored there (and is not false), with its value (possibly empty);
 * a toggle with nothing stored has its type's default.
 */
object FeatureManager {

    class Feature(val type: Features.Type, val value: String?)

    private fun prefs() = AppContextHolder.context.getSharedPreferences("features", Context.MODE_PRIVATE)

    private fun stored(type: Features.Type): Any? =
        prefs().all[type.name]

    /** Keeps the account's toggles, each name with its value (one sent as false is off); those not named go back to their defaults. */
    fun setFeatures(features: JSONObject) =
        prefs().edit().clear().apply { features.keys().forEach { if (features.get(it) == false) putBoolean(it, false) else putString(it, features.getString(it)) } }.commit()

    @JvmStatic
    fun isEnabled(type: Features.Type): Boolean = stored(type).let { if (it == null) type.enabledByDefault else it != false }

    fun getFeature(type: Features.Type): Feature? =
        if (isEnabled(type)) Feature(type, stored(type) as? String) else null
}
