/*
 * Sends API method calls as form POSTs and returns either the raw JSON body or a
 * VKApiExecutionException. request wraps a RequestCallable, which runs buildRequest and then
 * performRequest on the io scheduler, and delivers the result on the main thread. performRequest
 * hands each body to parseErrorResponse, which decides success or picks the error object for
 * parseApiError. A missing body and a network failure both end as one generic error with code -1.
 */
package com.vk.webapp.helpers

import com.vk.api.base.ApiConfig
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.network.Network
import com.vk.core.util.AppContextHolder
import com.vk.log.L

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import okhttp3.FormBody
import okhttp3.Request

import org.json.JSONObject

object WebAppApiHelper {

    fun request(method: String, params: Map<String, String?>): Observable<String> {
        return Observable.fromCallable(RequestCallable(method, params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A null error object gives code -1 with the localized generic text. Otherwise error_code must
     * be present, and having error_text sets the API-error flag, while error_msg alone leaves it
     * false.
     */
    private fun parseApiError(method: String, errorObject: JSONObject?): VKApiExecutionException {
        if (errorObject == null) {
            return VKApiExecutionException(-1, method, true, AppContextHolder.context.getString(R.string.err_text))
        } else {
            val errorCode = errorObject.getInt("error_code")
            val errorDesc: String
            val isApiError: Boolean
            if (errorObject.has("error_text")) {
                errorDesc = errorObject.optString("error_text")
                isApiError = true
            } else {
                errorDesc = errorObject.optString("error_msg")
                isApiError = false
            }

            return VKApiExecutionException(errorCode, method, isApiError, errorDesc)
        }
    }

    private fun buildMethodUrl(method: String): String {
        val host = if (ApiConfig.settings.isApiHostOverridden()) {
            ApiConfig.settings.apiHost()
        } else {
            "api.vk.com"
        }

        // An overridden host is reached over plain http and the default host over https, with the
        // method name as the last path segment.
        return (if (ApiConfig.settings.isApiHostOverridden()) "http" else "https") + "://$host/method/$method"
    }

    @Throws(Throwable::class)
    internal fun performRequest(method: String, request: Request): String {
        try {
            val call = Network.client().newCall(request)
            val body = call.execute().body()
            val responseStr = body?.string()

            // A null body reaches parseErrorResponse as null and the generic error is thrown here,
            // so the assertion below only sees a real body.
            parseErrorResponse(method, responseStr)?.let {
                throw it
            }

            return responseStr!!
        } catch (ex: VKApiExecutionException) {
            L.error(ex)

            throw ex
        }
        catch (e: IOException) {
            L.error(e)

            // Connection failures are rethrown as the generic code -1 error, so callers get a
            // VKApiExecutionException for them too.
            throw parseErrorResponse(method, null)!!
        }
    }

    private fun parseErrorResponse(method: String, responseString: String?): Throwable? {
        responseString?.let {
            val json = JSONObject(responseString)
            if (json.has("response")) {
                return null
            }

            // Without a response key, a top-level error object takes priority over execute_errors,
            // where only the first entry is read. JSON with neither counts as success.
            json.optJSONObject("error")?.let {
                return parseApiError(method, it)
            } ?: json.optJSONArray("execute_errors")?.let {
                return parseApiError(method, it.getJSONObject(0))
            } ?: return null
        } ?: return parseApiError(method, null)
    }

    internal fun buildRequest(method: String, data: Map<String, String?>?): Request {
        val params = FormBody.Builder()
        data?.forEach {
            // A method entry in the map is dropped because the method name is carried only in the
            // URL path.
            if ("method" != it.key) {
                params.add(it.key, it.value)
            }
        }

        // The fixed API version, language, https flag and device id are added after the caller's
        // fields.
        params.add("v", "5.119")
        params.add("lang", ApiConfig.settings.lang())
        params.add("https", "1")
        params.add("device_id", ApiConfig.settings.deviceId())

        return Request.Builder()
                .url(buildMethodUrl(method))
                .post(params.build())
                .build()
    }
}
