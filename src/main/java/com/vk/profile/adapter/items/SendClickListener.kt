package com.vk.profile.adapter.items

import android.view.View

/**
 * The strip's send button: goes where a tap on a gift goes, to the user's gifts, where one is sent.
 */
class SendClickListener(private val holder: DetailsGiftsItem.GiftsHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.item.onClick.run()
    }
}
