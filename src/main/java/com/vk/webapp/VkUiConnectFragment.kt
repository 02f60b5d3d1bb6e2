package com.vk.webapp

import com.vk.dto.common.data.ApiApplication
import com.vk.navigation.Navigator

/**
 * The screen of a mini app.
 */
class VkUiConnectFragment : VkUiFragment() {

    /**
     * Opens [app] at [url], with the app's query parameters added; [ref] is where it was opened
     * from.
     */
    class ConnectFragmentArgs(app: ApiApplication, url: String?, ref: String?, launchParams: String?, messageId: Int? = null) :
        Navigator(VkUiConnectFragment::class.java) {
        init {
            val query = app.queryParams
            args.putString(KEY_URL, if (url == null || query.isNullOrEmpty()) url else url + (if ('?' in url) '&' else '?') + query)
            args.putInt(KEY_APPLICATION_ID, app.id)
            args.putString(KEY_TITLE, app.title)
            args.putString(KEY_REF, ref)
            args.putString(KEY_LAUNCH_PARAMS, launchParams)
            if (messageId != null) args.putInt(KEY_MESSAGE_ID, messageId)
        }
    }

    companion object {
        const val KEY_REF = "key_ref"
        const val KEY_LAUNCH_PARAMS = "key_launch_params"
        const val KEY_MESSAGE_ID = "key_message_id"
    }
}
