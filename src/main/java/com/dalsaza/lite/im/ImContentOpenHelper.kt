package com.dalsaza.lite.im

import android.app.Activity
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.ui.fragments.ChatFragment
import com.vk.navigation.Navigator

/** Opens the conversation that a piece of messenger content came in. */
class ImContentOpenHelper(private val activity: Activity) {

    fun open(content: List<Any>) {
        val attach = content.firstOrNull() as? Attach ?: return
        val navigator = Navigator(ChatFragment::class.java)
        navigator.args.putInt(ChatFragment.ARG_DIALOG_ID, attach.peerId)
        navigator.open(activity)
    }
}
