package com.vk.im.ui.fragments

import android.app.Fragment

/**
 * The screen of one conversation (argument [ARG_DIALOG_ID]); while it is shown, its conversation
 * is the open one, which gets no notifications.
 */
@Suppress("DEPRECATION")
class ChatFragment : Fragment() {

    override fun onResume() {
        super.onResume()
        current = arguments?.getInt(ARG_DIALOG_ID) ?: 0
    }

    override fun onPause() {
        current = 0
        super.onPause()
    }

    companion object {
        const val ARG_DIALOG_ID = "dialog_id"

        @Volatile
        private var current = 0

        /** The conversation open on screen, or 0. */
        @JvmStatic
        fun currentDialogId(): Int = current
    }
}
