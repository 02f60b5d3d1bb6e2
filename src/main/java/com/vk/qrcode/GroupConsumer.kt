/*
 * Rx consumer that opens each non-null group through QRViewUtils.openGroup, using the stored
 * activity, parser and link types. Null groups are skipped.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.dto.group.Group
import io.reactivex.functions.Consumer

internal class GroupConsumer(
    private val activity: Activity,
    private val parser: QRParser,
    private val types: QRTypesLink
) : Consumer<Group> {

    override fun accept(t: Group?) {
        t?.let { QRViewUtils.openGroup(activity, parser, types, it) }
    }
}
