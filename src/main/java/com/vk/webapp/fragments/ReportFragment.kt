/*
 * Opens the report web page in VkUiFragment, with a URL built from the builder's query parameters.
 */
package com.vk.webapp.fragments

import android.content.Context
import android.net.Uri
import com.vk.api.base.ApiConfig
import com.vk.navigation.Navigator
import com.vk.webapp.VkUiFragment

/** The report form, a web page, for one item of an owner. */
class ReportFragment : VkUiFragment() {

    class Builder : Navigator(ReportFragment::class.java) {
        /**
         * Parameters are added in the order the setters are called; go then sets the scheme, host
         * and path.
         */
        private val url = Uri.Builder()

        fun setType(type: String) = apply { url.appendQueryParameter("type", type) }

        fun setOwnerId(ownerId: Int) = apply { url.appendQueryParameter("owner_id", ownerId.toString()) }

        fun setItemId(itemId: Int) = apply { url.appendQueryParameter("item_id", itemId.toString()) }

        fun go(context: Context) {
            val settings = ApiConfig.settings
            // A plain http scheme is used only when the API host is overridden.
            val scheme = if (settings.isApiHostOverridden()) "http" else "https"
            args.putString(KEY_URL, url.scheme(scheme).encodedAuthority(settings.apiHost()).path("report").build().toString())
            open(context)
        }
    }
}
