package com.vk.stickers

import android.content.Context
import com.vk.api.stickers.StoreGetStickersKeywords
import com.vk.api.stickers.StoreGetStockItems
import com.vk.core.util.AppContextHolder
import com.vk.core.util.RxUtil
import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickerStockItem
import com.vk.dto.stickers.StickersDictionaryItem
import com.vk.dto.stickers.StickersDictionaryItemLight
import com.vk.stickers.storage.FavoritesStickersStorage
import com.vk.stickers.storage.RecentStickersStorage
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * The user's stickers: the store's packs (owned or for sale), favourites, recents and the
 * keywords dictionary, loaded from the server and read on the main thread.
 */
object Stickers {
    private val favorites = FavoritesStickersStorage()
    private val recents = RecentStickersStorage()
    private var packs: List<StickerStockItem> = emptyList()
    private val packsSubject = PublishSubject.create<List<StickerStockItem>>()

    /** Loads the packs, favourites and recents, the cached ones first. */
    fun load() {
        favorites.loadFromCache()
        recents.loadFromCache()
        StoreGetStockItems().toUiObservable().subscribe({ setPacks(it) }, RxUtil.errorConsumer())
        favorites.load {}
        recents.load {}
    }

    /** Loads the keywords dictionary: from the cache when empty, then from the server. */
    fun loadDictionary() {
        if (StickersAutoSuggestDictionary.isEmpty()) StickersAutoSuggestDictionary.loadCache()
        StoreGetStickersKeywords().toUiObservable()
            .subscribe({ StickersAutoSuggestDictionary.updateItems(it) }, RxUtil.errorConsumer())
    }

    /** The stickers for exactly this text, or null when it is no keyword or they are none. */
    fun findSuggestions(text: String): StickersDictionaryItem? {
        val item = StickersAutoSuggestDictionary.getItem(text.lowercase()) ?: return null
        return toDictionaryItem(text, item).takeIf { it.availableStickers().isNotEmpty() || it.unavailableStickers().isNotEmpty() }
    }

    /** The stickers of every keyword containing the query. */
    fun getDictionaryItem(query: String): StickersDictionaryItem =
        toDictionaryItem(query, StickersAutoSuggestDictionary.findItems(query))

    /** Splits the stickers into those of packs the user has and those of packs for sale; others are left out. */
    private fun toDictionaryItem(keyword: String, item: StickersDictionaryItemLight): StickersDictionaryItem {
        val stickers = item.getStickers().distinct()
        val available = stickers.filter { findPackBySticker(it.id)?.isPurchased() == true }
        val unavailable = stickers.filter { findPackBySticker(it.id)?.let { pack -> !pack.isPurchased() && pack.canPurchase() } == true }
        return StickersDictionaryItem(keyword, available, unavailable)
    }

    fun isFavorite(stickerId: Int) = favorites.get().any { it.id == stickerId }

    fun addToFavorites(item: StickerItem) = favorites.add(item)

    fun removeFromFavorites(item: StickerItem) = favorites.remove(item)

    fun addToRecent(item: StickerItem) = recents.add(item)

    fun findPackBySticker(stickerId: Int): StickerStockItem? =
        packs.firstOrNull { pack -> pack.getStickers().any { it?.id == stickerId } }

    /** Whether animated stickers play, a setting of the "stickers" preferences; on unless turned off. */
    fun isAnimationEnabled() =
        AppContextHolder.context.getSharedPreferences("stickers", Context.MODE_PRIVATE).getBoolean("animation", true)

    fun getPacks() = packs

    fun getFavorites() = favorites.get()

    fun getRecents() = recents.get()

    /** Changes of the packs, on the main thread. */
    fun observePacks(): Observable<List<StickerStockItem>> = packsSubject

    fun observeFavorites(): Observable<List<StickerItem>> = favorites.observe().observeOn(AndroidSchedulers.mainThread())

    fun observeRecents(): Observable<List<StickerItem>> = recents.observe().observeOn(AndroidSchedulers.mainThread())

    /** Puts the bought pack in place of its entry in the store. */
    fun onPackPurchased(pack: StickerStockItem) = setPacks(packs.map { if (it.id == pack.id) pack else it })

    private fun setPacks(list: List<StickerStockItem>) {
        packs = list
        packsSubject.onNext(list)
    }
}
