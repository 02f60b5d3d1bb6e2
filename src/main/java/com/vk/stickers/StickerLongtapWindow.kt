package com.vk.stickers

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.vk.dto.stickers.StickerItem

/** The sticker preview window, shown over the screen on a long press on a sticker. */
class StickerLongtapWindow(context: Context, private val checker: StickerCheckerImpl) {
    private val view = StickerLongtapView(context)
    private val popup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)

    fun setListener(listener: StickerLongtapView.ActionListener) {
        view.listener = listener
    }

    /**
     * Previews the sticker at position among the stickers; availablePackIds are the packs the
     * recipient can be given. Needs the screen's root view to show over.
     */
    fun show(stickers: List<StickerItem>, position: Int, availablePackIds: List<Int>, parent: View?) {
        val sticker = stickers.getOrNull(position) ?: return
        if (parent == null || parent.windowToken == null) return
        val packId = Stickers.findPackBySticker(sticker.id)?.id
        view.bind(sticker, checker.isAvailable(sticker.id), checker.isFavorite(sticker.id), packId != null && packId in availablePackIds)
        view.setActionsEnabled(false)
        if (!popup.isShowing) popup.showAtLocation(parent, Gravity.CENTER, 0, 0)
    }

    fun onRelease() {
        view.setActionsEnabled(true)
    }

    fun dismiss(animated: Boolean) {
        popup.animationStyle = if (animated) android.R.style.Animation_Dialog else 0
        popup.dismiss()
    }
}
