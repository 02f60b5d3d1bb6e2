package com.vk.qrcode

import android.app.Activity
import com.dalsaza.lite.data.Analytics
import com.vk.common.links.LinkProcessor
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile
import com.vk.webapp.fragments.VkPayFragment
import com.vk.webapp.helpers.AppsHelper

/**
 * Opens what a scanned QR code points at: a mini app, a community, a profile, or the pay page for
 * a transfer or a VK Pay link.
 */
object QRViewUtils {

    fun openApplication(activity: Activity, parser: QRParser, types: QRTypesLink, app: ApiApplication) {
        AppsHelper.launchAppWithTarget(activity, app, target = "qr")
        logLinkOpened(parser)
    }

    fun openGroup(activity: Activity, parser: QRParser, types: QRTypesLink, group: Group) {
        LinkProcessor.open(activity, "https://vk.com/club" + group.id)
        logLinkOpened(parser)
    }

    fun openProfile(activity: Activity, parser: QRParser, types: QRTypesLink, profile: UserProfile) {
        LinkProcessor.open(activity, "https://vk.com/id" + profile.uid)
        logLinkOpened(parser)
    }

    fun openMoneyTransfer(activity: Activity, parser: QRParser, types: QRTypesLink, profile: UserProfile?) {
        VkPayFragment.UrlNavigator(types.link).open(activity)
        logLinkOpened(parser)
    }

    fun openVkPay(activity: Activity, parser: QRParser, types: QRTypesLink, profile: UserProfile?) {
        VkPayFragment.UrlNavigator(types.link).open(activity)
        logLinkOpened(parser)
    }

    fun logLinkOpened(parser: QRParser) {
        Analytics.event("qr_link_opened").addParam("text", parser.text).commit()
    }

    /** A second button of the dialog: its text and action. */
    class SecondaryButton(val text: CharSequence, val action: () -> Unit)
}
