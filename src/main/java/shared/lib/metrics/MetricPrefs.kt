package shared.lib.metrics

import android.content.Context
import com.vk.core.util.AppContextHolder

/**
 * Settings of the app's metrics, as the server's config sets them.
 */
object MetricPrefs {
    private val prefs get() = AppContextHolder.context.getSharedPreferences("metric_prefs", Context.MODE_PRIVATE)

    fun getInt(key: String, defValue: Int) = prefs.getInt(key, defValue)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).commit()
}
