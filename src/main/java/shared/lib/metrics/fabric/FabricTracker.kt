package shared.lib.metrics.fabric

import com.vk.log.L

/**
 * Non-fatal crash reports: each throwable that the filter lets through is reported (to the log,
 * as no crash-report service is part of this app).
 */
object FabricTracker {

    interface ThrowableFilter {
        fun filter(throwable: Throwable): Boolean
    }

    @Volatile
    private var filter: ThrowableFilter? = null

    @JvmStatic
    fun setThrowableFilter(filter: ThrowableFilter?) {
        this.filter = filter
    }

    /** Whether the throwable was reported. */
    @JvmStatic
    fun logException(throwable: Throwable): Boolean {
        if (filter?.filter(throwable) == false) return false
        L.e("Non-fatal", throwable)
        return true
    }
}
