/*
 * Provides view holders for the four kinds of sticker keyboard row; each builds its view in code
 * and fills it in bind from the matching recycler item. Sticker cells and buy buttons send taps to
 * a StickerKeyboardListener, and a null listener makes those taps do nothing. Headers and buy rows
 * are shown at half opacity when their pack is not purchased.
 */
package com.vk.stickers.holders

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.stickers.R
import com.vk.stickers.StickersConfig
import com.vk.stickers.items.StickerBuyRecyclerItem
import com.vk.stickers.items.StickerHeaderRecyclerItem
import com.vk.stickers.items.StickerNoteRecyclerItem
import com.vk.stickers.items.StickerRecyclerItem
import com.vk.stickers.listeners.StickerKeyboardListener
import com.vk.stickers.views.VKStickerCachedImageView

/** A sticker cell of the keyboard; a tap picks the sticker. */
class StickerHolder(context: Context, private val listener: StickerKeyboardListener?) :
    RecyclerView.ViewHolder(VKStickerCachedImageView(context)) {

    init {
        // Each cell is a fixed square of STICKER_SIZE pixels, whatever the width of its grid span.
        itemView.layoutParams = RecyclerView.LayoutParams(StickersConfig.STICKER_SIZE, StickersConfig.STICKER_SIZE)
    }

    fun bind(item: StickerRecyclerItem) {
        val sticker = item.getSticker()
        (itemView as VKStickerCachedImageView).loadSticker(sticker.imageUrl(StickersConfig.STICKER_SIZE) ?: "", sticker.id)
        // The click listener is set again on each bind, so a recycled holder sends the sticker it
        // now shows.
        itemView.setOnClickListener { listener?.onStickerSelected(item.getPackId(), sticker, item.ref) }
    }
}

/** A section title of the keyboard. */
class StickerHeaderHolder(context: Context, @Suppress("UNUSED_PARAMETER") listener: StickerKeyboardListener?) :
    RecyclerView.ViewHolder(TextView(context)) {

    init {
        itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun bind(item: StickerHeaderRecyclerItem) {
        (itemView as TextView).text = item.title
        // A pack that is not purchased shows its header at half opacity.
        itemView.alpha = if (item.purchased) 1f else 0.5f
    }
}

/** A pack for sale: its title and a button that buys it. */
class StickerBuyHolder(context: Context, private val listener: StickerKeyboardListener?) :
    RecyclerView.ViewHolder(LinearLayout(context)) {
    private val title = TextView(context)
    private val buy = TextView(context)

    init {
        itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val row = itemView as LinearLayout
        row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(buy)
    }

    fun bind(item: StickerBuyRecyclerItem) {
        title.text = item.stockItem.title
        buy.setText(R.string.stickers_buy)
        // bottomPadding adds 8 dp below the row. Otherwise the padding is set back to zero, since
        // holders are reused.
        itemView.setPadding(0, 0, 0, if (item.bottomPadding) Screen.dp(8) else 0)
        // The listener is set again on each bind, so a reused holder buys the pack it now shows.
        buy.setOnClickListener { listener?.onBuyClick(item.stockItem) }
        itemView.alpha = if (item.purchased) 1f else 0.5f
    }
}

/**
 * A plain text row that shows a pack's note.
 */
class StickerNoteViewHolder(context: Context) : RecyclerView.ViewHolder(TextView(context)) {

    init {
        itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun bind(item: StickerNoteRecyclerItem) {
        (itemView as TextView).text = item.note
    }
}
