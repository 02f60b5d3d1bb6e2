/*
 * Asks for the time synchronously on the calling thread. An exception is logged as a warning, and
 * both an exception and a null result are reported through onFailure.
 */
package com.vk.utils.g

import com.vk.api.utils.UtilsGetServerTime
import com.vk.log.L

/**
 * The server's time from the API.
 */
class ApiServerTimeResolver : ServerTimeResolver {

    override fun canResolve() = true

    override fun resolve(callback: ServerTimeResolver.ServerTimeCallback) {
        val time = try {
            UtilsGetServerTime().execSync()
        } catch (e: Exception) {
            L.warning(e)
            null
        }
        if (time != null) callback.onSuccess(time) else callback.onFailure()
    }
}
