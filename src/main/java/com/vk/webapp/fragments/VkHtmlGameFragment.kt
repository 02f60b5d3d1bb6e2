/*
 * An HTML game screen that behaves exactly as VkUiFragment; only the arguments it is opened with
 * are its own.
 */
package com.vk.webapp.fragments

import com.vk.dto.common.data.ApiApplication
import com.vk.navigation.Navigator
import com.vk.webapp.VkUiConnectFragment
import com.vk.webapp.VkUiFragment

/**
 * The screen of an HTML game.
 */
class VkHtmlGameFragment : VkUiFragment() {

    /**
     * Unlike the mini-app args, the URL is stored as given, with none of the app's query
     * parameters added.
     */
    class HtmlGameFragmentArgs(app: ApiApplication, url: String?, ref: String?) : Navigator(VkHtmlGameFragment::class.java) {
        init {
            args.putString(KEY_URL, url)
            args.putInt(KEY_APPLICATION_ID, app.id)
            args.putString(KEY_TITLE, app.title)
            args.putString(VkUiConnectFragment.KEY_REF, ref)
        }
    }
}
