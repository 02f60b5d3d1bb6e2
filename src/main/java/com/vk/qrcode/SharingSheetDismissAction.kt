/*
 * Dismiss action that reads the sheet from a shared reference at call time.
 */
package com.vk.qrcode

import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import kotlin.jvm.internal.Ref

internal class SharingSheetDismissAction(
    private val dialog: Ref.ObjectRef<ModalBottomSheet?>
) : () -> Unit {

    override fun invoke() {
        // The !! throws if no sheet was stored before invocation.
        dialog.element!!.dismiss()
    }
}
