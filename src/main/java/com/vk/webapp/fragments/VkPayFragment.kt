/*
 * Hosts the VK Pay web page inside the VK UI web fragment, locked to portrait with its own status
 * bar color, and answers the page through a VkPayBridge. UrlNavigator builds the launch arguments
 * and rewrites "vkpay" links onto the configured VK Pay URL. Links whose host is outside the VK
 * Pay domain go to LinkProcessor. In the contacts flow, a picker result in onActivityResult
 * triggers a permission request; the contact's id, phone and structured name are then read from
 * the contacts provider and sent to the page as a Done or Closed event. Coming back to the
 * foreground after the page has loaded sends an update event.
 */
package com.vk.webapp.fragments

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.view.View
import com.vk.bridges.AuthBridge
import com.vk.common.links.LinkProcessor
import com.vk.core.util.AppContextHolder
import com.vk.core.util.getColorCompat
import com.vk.log.L
import com.vk.navigation.Navigator
import com.vk.navigation.fragments.FragmentWithCustomOrientation
import com.vk.navigation.fragments.FragmentWithCustomStatusBar
import com.vk.permission.PermissionHelper
import com.vk.webapp.VkUiFragment
import com.vk.webapp.bridges.AndroidBridge
import com.vk.webapp.bridges.VkPayBridge
import com.vk.webapp.consts.WebAppScreenNames
import com.vk.webapp.internal.data.JsApiMethodType
import org.json.JSONObject

class VkPayFragment : VkUiFragment(), FragmentWithCustomOrientation, FragmentWithCustomStatusBar {
    /**
     * Every reply to the page in this fragment, contacts results and update events alike, goes
     * through this one bridge, which getBridge also exposes.
     */
    private val bridge: AndroidBridge
    private val useCustomStatusBar: Boolean
    private var statusBarColor: Int

    /**
     * Puts the rewritten URL under key_url and the VK Pay app id under key_application_id in the
     * navigator args.
     */
    class UrlNavigator(url: String?) : Navigator(VkPayFragment::class.java) {
        init {
            args.putString("key_url", buildUrl(url))
            args.putInt("key_application_id", VkPayFragment.appId)
        }

        // Replaces the "vkpay" prefix with the configured VK Pay URL and carries over its query parameters
        private fun buildUrl(url: String?): String? {
            var url = url
            // Example: with settings URL B?a=1, "vkpay/x?y=2" becomes "B/x?y=2&a=1". The base
            // loses its query before the prefix swap, and each settings parameter is then appended
            // after the link's own. Only the first "vkpay" is replaced.
            if (url != null && url.startsWith("vkpay")) {
                val vkpayUri = Uri.parse(AuthBridge.instance().settings.vkPayUrl)
                val queryParamNames =
                    vkpayUri.queryParameterNames
                val baseUrl = Uri.parse(AuthBridge.instance().settings.vkPayUrl)
                    .buildUpon().clearQuery().toString()
                val rebasedUrl = url.replaceFirst("vkpay", baseUrl)
                val urlUri = Uri.parse(rebasedUrl)
                val urlUriBuilder = urlUri.buildUpon()
                for (queryParamName in queryParamNames) {
                    urlUriBuilder.appendQueryParameter(
                        queryParamName,
                        vkpayUri.getQueryParameter(
                            queryParamName
                        )
                    )
                }
                url = urlUriBuilder.toString()
            } else if (url == null) {
                url = AuthBridge.instance().settings.vkPayUrl
            }
            return url
        }
    }

    init {
        bridge = VkPayBridge(this, getBridgeHost())
        this.useCustomStatusBar = true
        statusBarColor = AppContextHolder.context.getColorCompat(R.color.modal_bg)
    }

    override fun handleInternalUrl(url: String): Boolean {
        val uri = Uri.parse(url)

        val host = uri.host
        val vkPayHost = Uri.parse(AuthBridge.instance().settings.vkPayUrl).host
        // The leading dot in the suffix test matters: with VK Pay host h, both h and m.h match,
        // but otherh does not. If the settings URL has no host, nothing matches.
        if (host != null && !vkPayHost.isNullOrEmpty() &&
            (host.equals(vkPayHost, ignoreCase = true) || host.endsWith(".$vkPayHost", ignoreCase = true))
        ) {
            return false
        }

        // Any other host, or a URL with no host, is opened through LinkProcessor, and true is
        // returned.
        LinkProcessor.open(context!!, url)
        return true
    }

    override fun getOrientationMode(): Int {
        return Configuration.ORIENTATION_PORTRAIT
    }

    override fun getStatusBarColor(): Int {
        return statusBarColor
    }

    override fun getBridge(): AndroidBridge {
        return bridge
    }

    override fun isCustomStatusBarEnabled(): Boolean {
        return useCustomStatusBar
    }

    /**
     * A picked contact is read only after contacts permission is granted. A refused permission or
     * any other result for this request code tells the page "Cancelled", so the page is not left
     * waiting.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK_CONTACT && resultCode == Activity.RESULT_OK && data != null) {
            PermissionHelper.requestPermissions(
                activity,
                PermissionHelper.contactsPermissions,
                R.string.vkpay_contact_permission,
                R.string.vkpay_contact_permission_label,
                {
                    loadContactDetails(
                        data.data!!
                    )
                },
                { sendContactsClosed("Cancelled") }
            )
        } else if (requestCode == REQUEST_PICK_CONTACT) {
            sendContactsClosed("Cancelled")
        }
    }

    /**
     * Both contact results are sent under the OPEN_CONTACTS method type. The page tells them apart
     * by the event name, VKWebAppContactsClosed or VKWebAppContactsDone.
     */
    private fun buildContactsClosedData(error: String?): JSONObject {
        val data = JSONObject()
        data.put("error_description", error)
        return VkUiFragment.buildEventData("VKWebAppContactsClosed", data)
    }

    private fun sendContactsClosed(error: String?) {
        bridge.sendResult(JsApiMethodType.OPEN_CONTACTS, buildContactsClosedData(error))
    }

    private fun buildContactsDoneData(phone: String?, firstName: String?, lastName: String?): JSONObject {
        val data = JSONObject()
        data.put("phone", phone)
        data.put("first_name", firstName)
        data.put("last_name", lastName)
        return VkUiFragment.buildEventData("VKWebAppContactsDone", data)
    }

    private fun sendContactsDone(phone: String?, firstName: String?, lastName: String?) {
        bridge.sendResult(JsApiMethodType.OPEN_CONTACTS, buildContactsDoneData(phone, firstName, lastName))
    }

    /**
     * Looks up the picked contact's phone rows, filtered by contact id and a data2 value of 2, and
     * returns the number from the first row.
     */
    private fun queryPhone(contactId: String?): String? {
        var cursor: Cursor? = null
        var phone: String? = null

        try {
            cursor = activity!!.contentResolver.query(
                Phone.CONTENT_URI,
                arrayOf(Phone.NUMBER),
                "contact_id = ? AND data2 = 2",
                arrayOf(contactId),
                null
            )

            if (cursor != null && cursor.moveToFirst()) {
                phone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER))
            }
        } catch (e: Exception) {
            L.d(e)
        } finally {
            cursor?.close()
        }
        return phone
    }

    /**
     * Reads the _ID of the first row behind the picker's contact URI. Returns null when the
     * provider gives no cursor or no row.
     */
    private fun queryContactId(contactUri: Uri): String? {
        var contactId: String? = null
        val cursor = activity!!.contentResolver.query(
            contactUri,
            arrayOf(ContactsContract.Contacts._ID),
            null,
            null,
            null
        )
                ?: return null
        if (cursor.moveToFirst()) {
            contactId =
                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
        }
        cursor.close()
        return contactId
    }

    private fun loadContactDetails(contactUri: Uri) {
        val contactId = queryContactId(contactUri)
        val phone = queryPhone(contactId)

        // Name rows are limited to the StructuredName type for this contact and sorted by given
        // name. Only the first row is read.
        val cursor = activity!!.contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            null,
            StructuredName.MIMETYPE + " = ? AND " + StructuredName.CONTACT_ID + " = ?",
            arrayOf(
                StructuredName.CONTENT_ITEM_TYPE,
                contactId
            ),
            StructuredName.GIVEN_NAME
        ) ?: return
        var firstName: String? = null
        var lastName: String? = null
        if (cursor.moveToFirst()) {
            firstName = cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME))
            lastName =
                cursor.getString(cursor.getColumnIndex(StructuredName.FAMILY_NAME))
        }
        cursor.close()
        // The first name falls back to an empty string, but the last name can stay null.
        // org.json's put removes a key whose value is null, so last_name is then absent from the
        // event.
        if (firstName == null) firstName = ""
        // A contact without a matching phone is reported as closed even if a name was found.
        if (phone != null) {
            sendContactsDone(phone, firstName, lastName)
        } else {
            sendContactsClosed("Empty data")
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume once the page has loaded, so the page learns that the fragment has
        // returned to the foreground, for example after the contact picker closes.
        if (isPageLoaded) {
            bridge.sendEvent("VKWebAppUpdateInfo", JSONObject())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = getToolbar()
        toolbar?.title = getString(R.string.vkpay)

        // Gives accessibility services the same VK Pay label as the toolbar title.
        val webView = getWebView()
        webView?.contentDescription = getString(R.string.vkpay)
    }

    /**
     * Stores the color that getStatusBarColor reports (it starts as modal_bg) and shows it.
     */
    override fun setStatusBarColor(statusBarColor: Int) {
        this.statusBarColor = statusBarColor
        super.setStatusBarColor(statusBarColor)
    }

    companion object {
        /**
         * Matches requestCode checks in onActivityResult; the contact picker must be started with
         * this code.
         */
        private const val REQUEST_PICK_CONTACT = 21

        /**
         * The same id goes into UrlNavigator's arguments, and AppsHelper.openServiceApp compares
         * against it.
         */
        val appId: Int = WebAppScreenNames.AppIds.APP_ID_VK_PAY.id

        @JvmStatic
        fun isVkPayLink(url: String): Boolean {
            // Accepts both forms that UrlNavigator handles: a raw "vkpay" link that gets
            // rewritten, or a URL that already starts with the configured VK Pay URL.
            return url.startsWith("vkpay") || url.startsWith(AuthBridge.instance().settings.vkPayUrl)
        }
    }
}
