/*
 * Builds a vertical layout of a search field over a sticker grid, and swaps the grid between two
 * adapters: one with all packs, recents and favourites, updated from the Stickers streams while
 * the view is attached, and one with search results. Typing runs an asynchronous search through a
 * searcher built from the recents. Taps from either adapter come back through the
 * StickerKeyboardListener methods, which record the sticker as recent, forward it to the outer
 * listener and log the send.
 */
package com.vk.stickers

import android.content.Context
import android.text.Editable
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.vk.core.util.TextWatcherAdapter
import com.vk.dto.stickers.ProductReferrers
import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickerStockItem
import com.vk.stickers.bridge.StickersBridgeHolder
import com.vk.stickers.items.StickerBaseRecyclerItem
import com.vk.stickers.items.StickerRecyclerItem
import com.vk.stickers.listeners.StickerKeyboardListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The sticker keyboard: favourites, recents and the store's packs in a grid, kept up to date
 * while shown, and a search field whose results are ranked by the recents.
 */
class StickersView(context: Context) : LinearLayout(context), StickerKeyboardListener {
    private val search = EditText(context)
    private val grid = StickersRecyclerView(context)
    private val adapter = StickersKeyboardAdapter()
    private val searchAdapter = StickersKeyboardAdapter()
    private val disposables = CompositeDisposable()
    /**
     * Built on the first non-empty query from the recents of that moment. It is reset to null when
     * the field empties, so the next search ranks by fresh recents.
     */
    private var searcher: StickerSearcher? = null
    /**
     * The pending search is disposed before each new query, so an older, slower result cannot
     * replace a newer one.
     */
    private var searching: Disposable? = null
    private var listener: StickersListener? = null

    interface StickersListener {
        /** The users a sticker would go to; packs are offered as gifts when there is one. */
        val usersForStore: List<Int>

        fun onStickerSelected(packId: Int, sticker: StickerItem, ref: String)

        fun onPackSelected(packId: Int, ref: String)
    }

    init {
        orientation = VERTICAL
        search.setHint(R.string.stickers_search_hint)
        search.setSingleLine()
        addView(search, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(grid, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        adapter.setListener(this)
        // Only the main adapter gets the analytics object; the search adapter has none.
        adapter.setAnalytics(StickersKeyboardAnalytics())
        searchAdapter.setListener(this)
        grid.adapter = adapter
        search.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) = search(s.toString())
        })
    }

    fun setListener(listener: StickersListener?) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Fills the grid from the current data before subscribing, so it is filled even if no
        // stream emits.
        showAll()
        // A pack change rebuilds the whole list, while favourite and recent changes go to the
        // adapter's own update methods.
        disposables.add(Stickers.observePacks().subscribe { showAll() })
        disposables.add(Stickers.observeFavorites().subscribe { adapter.updateFavorites(it) })
        disposables.add(Stickers.observeRecents().subscribe { adapter.updateRecent(it) })
    }

    override fun onDetachedFromWindow() {
        // clear() rather than dispose() keeps the container usable, so the subscriptions can be
        // added again on the next attach.
        disposables.clear()
        searching?.dispose()
        super.onDetachedFromWindow()
    }

    private fun showAll() = adapter.updateStickers(Stickers.getPacks(), Stickers.getRecents(), Stickers.getFavorites())

    /** Scrolls to the pack's section. */
    fun showPack(packId: Int) {
        // Clearing the text runs search with an empty query, which puts the main adapter back, so
        // the position found next refers to the list being shown.
        search.setText("")
        val position = adapter.getStickerPackPosition(packId)
        // A negative position means the pack is not in the list, and then nothing scrolls.
        if (position >= 0) grid.scrollToPack(position)
    }

    private fun search(query: String) {
        searching?.dispose()
        // An empty query goes straight back to the full list, with no search.
        if (query.isEmpty()) {
            searcher = null
            grid.adapter = adapter
            return
        }
        val searcher = searcher ?: StickersAutoSuggestDictionary.createSearcher(Stickers.getRecents()).also { searcher = it }
        // Results arrive on the main thread. A sticker whose pack is not found gets pack id 0 and
        // no pack. Every result carries the ref "search", which trackSend turns into the event
        // stickers_send_search. The grid switches to the search adapter only once results arrive.
        searching = searcher.searchAsync(query).observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
            searchAdapter.setItems(result.items.map<StickerItem, StickerBaseRecyclerItem> {
                val pack = Stickers.findPackBySticker(it.id)
                StickerRecyclerItem(it, pack?.id ?: 0, pack, "search")
            })
            grid.adapter = searchAdapter
        }
    }

    override fun onStickerSelected(packId: Int, sticker: StickerItem, ref: String) {
        // The sticker is recorded as recent before the outer listener hears of it.
        Stickers.addToRecent(sticker)
        listener?.onStickerSelected(packId, sticker, ref)
        StickersKeyboardAnalytics.trackSend(ref)
    }

    override fun onBuyClick(pack: StickerStockItem) {
        // A pack with no stickers is ignored. purchaseSticker finds the pack again from its first
        // sticker's id, and the empty callback drops the bought pack.
        val sticker = pack.getStickers().firstOrNull() ?: return
        StickersBridgeHolder.get().purchases().purchaseSticker(context, sticker.id, {}, ProductReferrers.KEYBOARD)
    }
}
