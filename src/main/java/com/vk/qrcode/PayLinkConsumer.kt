/*
 * Rx consumer that routes a loaded user profile to the money-transfer or VK Pay screen, chosen by
 * the link subtype. Any other subtype does nothing.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.dto.user.UserProfile
import io.reactivex.functions.Consumer

internal class PayLinkConsumer(
    private val types: QRTypesLink,
    private val activity: Activity,
    private val parser: QRParser
) : Consumer<UserProfile> {

    override fun accept(profile: UserProfile?) {
        // UserProfile.EMPTY becomes null, so the screens get null both for a missing profile and
        // for the empty sentinel.
        val actualProfile = profile.takeIf { it != UserProfile.EMPTY }
        when (types.subType) {
            QRTypes.SubType.LINK_MONEY_TRANSFER ->
                QRViewUtils.openMoneyTransfer(activity, parser, types, actualProfile)
            QRTypes.SubType.LINK_VK_PAY ->
                QRViewUtils.openVkPay(activity, parser, types, actualProfile)
            else -> {}
        }
    }
}
