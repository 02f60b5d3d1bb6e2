/*
 * Rx consumer that opens each non-null profile through QRViewUtils.openProfile, using the stored
 * activity, parser and link types. A null profile is skipped.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.dto.user.UserProfile
import io.reactivex.functions.Consumer

internal class ProfileConsumer(
    private val activity: Activity,
    private val parser: QRParser,
    private val types: QRTypesLink
) : Consumer<UserProfile> {

    override fun accept(profile: UserProfile?) {
        profile?.let { QRViewUtils.openProfile(activity, parser, types, it) }
    }
}
