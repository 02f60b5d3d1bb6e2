/*
 * Shows a failed API call as a short toast, using the app's general error text when the exception
 * carries no message.
 */
package com.vk.api.base

import android.content.Context
import android.widget.Toast
import com.dalsaza.lite.R
import com.vk.api.sdk.exceptions.VKApiExecutionException

/** Shows an API error to the user. */
object ApiExt {
    fun showError(e: VKApiExecutionException, context: Context) {
        Toast.makeText(context, e.message ?: context.getString(R.string.api_error), Toast.LENGTH_SHORT).show()
    }
}
