package com.vk.music.ui.common

import android.view.View

/** One row from a layout whose root passes its clicks to the listener. */
class MusicClickableItemAdapter(layoutRes: Int, private val listener: View.OnClickListener) :
    MusicJustInflateAdapter(layoutRes) {

    override fun onBind(view: View) {
        view.setOnClickListener(listener)
    }
}
