/*
 * Click handler that opens the QR generator page through the links bridge. It then records a
 * link_to_qr_generator statistics event for the group screen and dismisses the sheet held in the
 * shared reference. The reference is read on each click, so the sheet may be stored after this
 * handler is created.
 */
package com.vk.qrcode

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import com.vk.bridges.linksBridge
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStatEx
import kotlin.jvm.internal.Ref

internal class SharingSheetLinkAction(
    private val dialog: Ref.ObjectRef<ModalBottomSheet?>,
    private val title: Int,
    private val content: QRSharingView,
    private val context: Context,
    private val callback: DialogInterface.OnDismissListener
) : (View) -> Unit {

    override fun invoke(view: View) {
        linksBridge()
            .openLink(context, Uri.parse("https://vk.com/vkapps_qr"), false)
        QRUtils.trackEvent("link_to_qr_generator", "group", SchemeStatEx.toStatName(SchemeStat.EventScreen.GROUP))
        // The ?. call skips dismissal when no sheet has been stored yet, so the click never fails
        // here.
        dialog.element?.dismiss()
    }
}
