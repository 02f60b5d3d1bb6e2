package com.vk.webapp.bridges

import android.content.Intent
import android.provider.ContactsContract
import android.webkit.JavascriptInterface
import com.vk.webapp.VkUiFragment
import com.vk.webapp.fragments.VkPayFragment
import com.vk.webapp.internal.data.JsApiMethodType

/**
 * The bridge of the pay screen: besides the common calls, the page can ask for a contact from
 * the address book, which [VkPayFragment] gets back as its pick result.
 */
class VkPayBridge(private val fragment: VkPayFragment, host: VkUiFragment) : AndroidBridge() {

    @JavascriptInterface
    fun VKWebAppOpenContacts(json: String?) {
        if (!onJsApiCalled(JsApiMethodType.OPEN_CONTACTS, json, "VKWebAppContactsClosed", true)) {
            return
        }
        fragment.startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 21)
    }
}
