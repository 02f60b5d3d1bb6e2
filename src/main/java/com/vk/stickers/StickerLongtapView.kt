package com.vk.stickers

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.dto.stickers.StickerItem
import com.vk.stickers.views.VKStickerCachedImageView

/** The sticker preview: the sticker at full size with its actions (send, open pack, favourite). */
class StickerLongtapView(context: Context) : LinearLayout(context) {
    private val image = VKStickerCachedImageView(context)
    private val giftNote = TextView(context)
    private val send = action(R.string.stickers_preview_send)
    private val pack = action(R.string.stickers_preview_open_pack)
    private val favorite = action(R.string.stickers_favorite_add)
    var listener: ActionListener? = null

    interface ActionListener {
        fun onPackClick(stickerId: Int)

        fun onSendClick(stickerId: Int)

        fun onFavoriteClick(stickerItem: StickerItem)

        fun onDismiss()
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(0xF0FFFFFF.toInt())
        addView(image, 0, LayoutParams(StickersConfig.STICKER_SIZE * 2, StickersConfig.STICKER_SIZE * 2))
        addView(giftNote, 1)
        setOnClickListener { listener?.onDismiss() }
    }

    private fun action(title: Int) = TextView(context).also {
        it.setText(title)
        it.setPadding(0, 16, 0, 16)
        addView(it)
    }

    /** Shows the sticker; "send" only when the user has it, the gift note when its pack can be given. */
    fun bind(sticker: StickerItem, available: Boolean, favorite: Boolean, giftable: Boolean) {
        image.loadSticker(sticker.imageUrl(StickersConfig.STICKER_SIZE * 2) ?: "", sticker.id)
        giftNote.setText(R.string.stickers_preview_giftable)
        giftNote.visibility = if (giftable) View.VISIBLE else View.GONE
        send.visibility = if (available) View.VISIBLE else View.GONE
        send.setOnClickListener { listener?.onSendClick(sticker.id) }
        pack.setOnClickListener { listener?.onPackClick(sticker.id) }
        this.favorite.setText(if (favorite) R.string.stickers_favorite_remove else R.string.stickers_favorite_add)
        this.favorite.setOnClickListener { listener?.onFavoriteClick(sticker) }
    }

    /** Actions take taps only once the finger that opened the preview is lifted. */
    fun setActionsEnabled(enabled: Boolean) {
        listOf(send, pack, favorite).forEach { it.isEnabled = enabled }
    }
}
