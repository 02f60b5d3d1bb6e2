/*
 * Runs one blocking API call on the calling thread and returns the raw response body.
 */
package com.vk.webapp.helpers

import java.util.concurrent.Callable

internal class RequestCallable (private val method: String, private val params: Map<String, String?>): Callable<String> {

    override fun call(): String {
        return WebAppApiHelper.performRequest(method, WebAppApiHelper.buildRequest(method, params))
    }
}
