package com.vk.api.base

/**
 * Where API requests go. The host can be overridden, for example to point the app at a server on
 * this machine, also from the start with the system property com.dalsaza.lite.apiHost; an
 * overridden host is spoken to over plain HTTP.
 */
object ApiConfig {

    @JvmField
    val settings = Settings()

    class Settings {
        @Volatile
        private var hostOverride: String? = System.getProperty("com.dalsaza.lite.apiHost")

        fun setApiHost(host: String?) {
            hostOverride = host
        }

        fun isApiHostOverridden() = hostOverride != null

        fun apiHost() = hostOverride ?: "api.vk.com"

        /** The language answers should be in: the device's. */
        fun lang(): String = java.util.Locale.getDefault().language

        /** This install's id, made on first use and kept in the "device" preferences. */
        fun deviceId(): String {
            val prefs = com.vk.core.util.AppContextHolder.context.getSharedPreferences("device", android.content.Context.MODE_PRIVATE)
            return prefs.getString("device_id", null)
                ?: java.util.UUID.randomUUID().toString().also { prefs.edit().putString("device_id", it).apply() }
        }
    }
}
