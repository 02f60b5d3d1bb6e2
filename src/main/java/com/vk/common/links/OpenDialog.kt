/*
 * Opens the chat screen through a Navigator whose arguments carry the peer id under the dialog-id
 * key.
 */
package com.vk.common.links

import android.content.Context
import com.vk.im.ui.fragments.ChatFragment
import com.vk.navigation.Navigator

/** Opens the conversation with [peerId]. */
fun Context.openDialog(peerId: Int, fromSearch: Boolean, messageId: Int) {
    Navigator(ChatFragment::class.java).apply { args.putInt(ChatFragment.ARG_DIALOG_ID, peerId) }.open(this)
}
