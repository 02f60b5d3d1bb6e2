/*
 * Feeds the sticker keyboard's RecyclerView one flat list of rows: an optional favorites section,
 * an optional recently used section, then for each pack a header or buy row, an optional note and
 * its stickers. updateStickers builds the whole list. updateFavorites and updateRecent rewrite
 * only the leading sections in place, using the row counts kept in favoritesCount and recentCount.
 * After each change, rebuildStickerCache derives the sticker-only list and the position map again.
 * Header, buy and note rows span the full grid width, which drives both the span lookup and
 * scrolling by progress.
 */
package com.vk.stickers

import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.set
import com.vk.core.util.AppContextHolder
import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickerStockItem
import com.vk.emoji.ScrollPositionProvider
import com.vk.lists.SimpleAdapter
import com.vk.stickers.items.StickerBaseRecyclerItem
import com.vk.stickers.items.StickerBuyRecyclerItem
import com.vk.stickers.items.StickerHeaderRecyclerItem
import com.vk.stickers.items.StickerNoteRecyclerItem
import com.vk.stickers.items.StickerRecyclerItem
import com.vk.stickers.listeners.StickerKeyboardListener
import com.vk.stickers.holders.StickerBuyHolder
import com.vk.stickers.holders.StickerHeaderHolder
import com.vk.stickers.holders.StickerHolder
import com.vk.stickers.holders.StickerNoteViewHolder

class StickersKeyboardAdapter : SimpleAdapter<StickerBaseRecyclerItem, RecyclerView.ViewHolder>(), StickersRecyclerView.FullSpanLookup, ScrollPositionProvider {

    /**
     * Maps the adapter position of each sticker row to its index in cachedStickers.
     */
    private val stickerPositions = SparseIntArray()
    private var listener: StickerKeyboardListener? = null
    /**
     * Rows in the recent section, header included: 1 plus the number of recents, or 0 when the
     * section is absent.
     */
    private var recentCount = 0
    /**
     * Rows in the favorites section, header included; because favorites come first, it is also the
     * position of the recent header.
     */
    private var favoritesCount = 0
    private var analytics: StickersKeyboardAnalytics? = null
    private var filterIds: List<Int>? = null

    private var cachedStickers: List<StickerItem>? = null

    fun getCachedStickers(): List<StickerItem>? {
        return cachedStickers
    }

    internal fun getStickerPositions(): SparseIntArray {
        return stickerPositions
    }

    /**
     * Header, buy and note rows are skipped: with a header at 0 and stickers at 1 and 2, the map
     * holds 1 to 0 and 2 to 1, and the list has two items.
     */
    private fun rebuildStickerCache() {
        val list = mutableListOf<StickerItem>()
        stickerPositions.clear()
        forEachIndexed { global, item ->
            if (item is StickerRecyclerItem) {
                stickerPositions.set(global, list.count())
                list.add(item.getSticker())
            }
        }
        cachedStickers = list
    }

    /**
     * Counts full-span rows in positions 0 through position inclusive; for the rows header,
     * sticker, sticker, header and position 3, the result is 2.
     */
    override fun getFullSpanCountUpTo(position: Int): Int {
        var fullSpanCount = 0
        var global = 0
        for (i in 0..position) {
            if (isFullSpan(global)) fullSpanCount++
            global++
        }
        return fullSpanCount
    }

    /**
     * Matches the pack's header row (type 0) or buy row (type 2), never its note or stickers.
     */
    fun getStickerPackPosition(packId: Int): Int {
        return indexOfFirst { _, entry -> entry.getPackId() == packId && (entry.getViewType() == 0 || entry.getViewType() == 2) }
    }

    fun getItemPackId(position: Int): Int {
        return getItemAt(position).getPackId()
    }

    /**
     * Scales progress to a row, clamps it to the last row, then walks back to the nearest
     * full-span row, so the jump lands on a section start. With 100 rows and progress 0.5,
     * position 50 resolves to 40 if the nearest header above it is at 40. Position 0 returns at
     * once without tracking a scroll.
     */
    override fun getPositionForProgress(progress: Float): Int {
        val position = Math.min((itemCount * progress).toInt(), itemCount - 1)
        if (position == 0) return 0

        analytics?.trackScroll()
        for (i in position downTo 0) {
            if (isFullSpan(i)) {
                return i
            }
        }
        return position
    }

    override fun isFullSpan(position: Int) = getItemViewType(position) == 0 || getItemViewType(position) == 2 || getItemViewType(position) == 3

    internal fun setAnalytics(analytics: StickersKeyboardAnalytics?) {
        this.analytics = analytics
    }

    /**
     * Rows store their passed flag when updateStickers builds them, so this call only redraws; new
     * flags appear on the next updateStickers.
     */
    fun setFilterIds(filterIds: List<Int>?) {
        this.filterIds = filterIds
        notifyDataSetChanged()
    }

    fun setListener(listener: StickerKeyboardListener?) {
        this.listener = listener
    }

    /**
     * clear() resets both section counts first, so the counts computed below start from zero.
     */
    fun updateStickers(stockItems: List<StickerStockItem>, recent: List<StickerItem>, favorites: List<StickerItem>) {
        clear()
        val items = mutableListOf<StickerBaseRecyclerItem>()
        // -3 and -1 are the pack ids of the favorites and recent sections
        if (favorites.isNotEmpty()) {
            val title = AppContextHolder.context.getString(R.string.stickers_keyboard_favorites)
            items.add(StickerHeaderRecyclerItem(title, -3))
            favoritesCount = 1
            favorites.forEach {
                items.add(StickerRecyclerItem(it, -3, null, "favourite"))
                favoritesCount++
            }
        }
        if (recent.isNotEmpty()) {
            val title = AppContextHolder.context.getString(R.string.stickers_keyboard_recently_used)
            items.add(StickerHeaderRecyclerItem(title, -1))
            recent.forEach {
                items.add(StickerRecyclerItem(it, -1, null, "recent"))
            }
            recentCount = items.size - favoritesCount
        }
        stockItems.forEach { stockItem ->
            // add header
            if (stockItem.isPurchased()) {
                val title = stockItem.title
                val packId = stockItem.id
                val passed = filterIds?.contains(stockItem.getFilterId()) ?: true
                items.add(StickerHeaderRecyclerItem(title, packId = packId, stickerStockItem = stockItem, purchased = passed))
            } else if (stockItem.canPurchase()) {
                val active = stockItem.isActive()
                val passed = filterIds?.contains(stockItem.getFilterId()) ?: true
                items.add(StickerBuyRecyclerItem(stockItem, !active, purchased = passed))
            } else {
                // Packs that are neither purchased nor purchasable get no rows at all, not even a
                // note or stickers.
                return@forEach
            }
            // add note
            if (stockItem.isActive() && (stockItem.isPurchased() || stockItem.canPurchase())) {
                // An active pack must carry a note here, or the !! throws.
                val note = stockItem.getNote()!!
                val packId = stockItem.id
                items.add(StickerNoteRecyclerItem(note, packId))
            }
            // add stickers
            stockItem.getStickers().forEach { sticker ->
                sticker?.let {
                    items.add(StickerRecyclerItem(it, stockItem.id, stockItem, "keyboard"))
                }
            }
        }
        setItems(items)
        rebuildStickerCache()
    }

    /**
     * Resets the section counts and derived caches along with the rows, so later partial updates
     * never use stale offsets.
     */
    override fun clear() {
        super.clear()
        cachedStickers = null
        stickerPositions.clear()
        favoritesCount = 0
        recentCount = 0
    }

    internal fun updateFavorites(favorites: List<StickerItem>) {
        // Drops the old favorites section, header included; when there is no section,
        // favoritesCount is 0 and nothing is removed.
        removeRange(0, favoritesCount)

        val items = mutableListOf<StickerBaseRecyclerItem>()
        favorites.forEach {
            items.add(StickerRecyclerItem(it, -3, null, "favourite"))
        }
        // The stickers are prepended before the header, so the header ends up at position 0 above
        // them.
        prependAll(items)

        favoritesCount = if (favorites.isNotEmpty()) {
            val title = AppContextHolder.context.getString(R.string.stickers_keyboard_favorites)
            prepend(StickerHeaderRecyclerItem(title, -3))
            1 + favorites.count()
        } else {
            0
        }

        rebuildStickerCache()
    }

    override fun getItemViewType(position: Int) = getItemAt(position).getViewType()

    /**
     * all holds only sticker rows when the section exists, and gets a header at index 0 when it
     * does not. headerPosition then points at the header slot of a new section, or at the first
     * sticker after an existing header.
     */
    internal fun updateRecent(recents: List<StickerItem>) {
        val all = recents.map { StickerRecyclerItem(it, -1, null, "recent") }.toMutableList<StickerBaseRecyclerItem>()
        var headerPosition = favoritesCount

        if (recentCount == 0) {
            val title = AppContextHolder.context.getString(R.string.stickers_keyboard_recently_used)
            all.add(0, StickerHeaderRecyclerItem(title, -1))
        } else {
            headerPosition++
        }

        // Inserts only the missing rows, or removes those past the shorter list, then replaceFrom
        // overwrites the whole section. Example: a header plus 3 stickers and 5 new recents insert
        // 2 rows, then 5 are replaced after the header.
        if (recentCount < 1 + recents.count()) {
            val toAdd = all.subList(0, 1 + recents.count() - recentCount)
            insertAll(headerPosition, toAdd)
            recentCount = 1 + recents.count()
        } else if (recentCount > 1 + recents.count()) {
            // Trims the surplus: with no favorites, a header plus 5 stickers and 2 new recents
            // call removeRange(3, 6), leaving the header and two rows for replaceFrom.
            removeRange(headerPosition + recents.count(), favoritesCount + recentCount)
            recentCount = 1 + recents.count()
        }

        replaceFrom(headerPosition, all)
        rebuildStickerCache()
    }

    /**
     * Binds only when the view type and the row class agree; any other pairing leaves the holder
     * as it was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val item = getItemAt(position)
        if (viewType == 1 && item is StickerRecyclerItem) {
            (holder as StickerHolder).bind(item)
        } else if (viewType == 0 && item is StickerHeaderRecyclerItem) {
            (holder as StickerHeaderHolder).bind(item)
        } else if (viewType == 2 && item is StickerBuyRecyclerItem) {
            (holder as StickerBuyHolder).bind(item)
        } else if (viewType == 3 && item is StickerNoteRecyclerItem) {
            (holder as StickerNoteViewHolder).bind(item)
        }
    }

    /**
     * Any unrecognized view type falls through to a header holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> StickerHolder(parent.context, listener)
            2 -> StickerBuyHolder(parent.context, listener)
            3 -> StickerNoteViewHolder(parent.context)
            else -> StickerHeaderHolder(parent.context, listener)
        }
    }

    /**
     * favoritesCount includes the header, so it is above zero exactly when a favorites section is
     * shown.
     */
    internal fun hasFavorites(): Boolean {
        return favoritesCount > 0
    }
}
