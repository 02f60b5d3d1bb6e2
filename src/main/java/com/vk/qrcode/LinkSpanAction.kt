/*
 * Click action that calls the link callback with the shared string reference.
 */
package com.vk.qrcode

import kotlin.jvm.internal.Ref

internal class LinkSpanAction(
    private val onLinkClick: (String) -> Unit,
    private val replacement: Ref.ObjectRef<String>
) : () -> Unit {

    override fun invoke() {
        // The reference is read when the action is invoked, so any value stored after construction
        // is the one used.
        onLinkClick(replacement.element)
    }
}
