/*
 * Keeps the recently used stickers in memory and in SerializerCache, and publishes each new list
 * through a PublishSubject. Unlike the favorites storage, add and remove only change the local
 * list and cache, while load() fetches the list from the server and caches it. A subscription made
 * at construction keeps items equal to the last emitted list for get().
 */
package com.vk.stickers.storage

import api.methods.requests.stickers.StickersGetRecentStickers

import com.vk.common.cache.SerializerCache
import com.vk.core.util.RxUtil
import com.vk.dto.stickers.StickerItem

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class RecentStickersStorage : BaseStickersStorage {

    private val subject = PublishSubject.create<List<StickerItem>>()
    private var items: List<StickerItem> = ArrayList()
    private val disposables = CompositeDisposable()
    private val maxSize = 32

    init {
        // clear() also disposes this subscription, so items stops tracking later emissions.
        disposables.add(subject.subscribe(Consumer { items = it }))
    }

    override fun add(item: StickerItem) {
        updateRecents(item, false)
    }

    override fun remove(item: StickerItem) {
        updateRecents(item, true)
    }

    override fun loadFromCache() {
        SerializerCache.load<List<StickerItem>>(STICKERS_RECENT_LIST_V1).subscribe(Consumer { subject.onNext(it) })
    }

    override fun load(callback: () -> Unit) {
        disposables.add(StickersGetRecentStickers().toObservable().subscribe(Consumer {
            subject.onNext(it)
            saveList(it)
            callback()
        }, RxUtil.errorConsumer()))
    }

    override fun observe(): Observable<List<StickerItem>> {
        return subject
    }

    override fun clear() {
        disposables.clear()
    }

    override fun get(): List<StickerItem> {
        return items
    }

    private fun updateRecents(item: StickerItem, deleted: Boolean) {
        val items = mutableListOf<StickerItem>()
        items.addAll(this.items)
        // Removing first moves an item that is already present to the front instead of listing it
        // twice; for a delete this is the only change. Adding C to [A, B, C] gives [C, A, B], and
        // adding a new item to a full list of 32 drops the oldest.
        items.remove(item)
        if (!deleted) {
            items.add(0, item)
            while (items.size > maxSize) {
                items.removeAt(items.lastIndex)
            }
        }
        subject.onNext(items)
        saveList(items)
    }

    private fun saveList(list: List<StickerItem>) {
        SerializerCache.save(STICKERS_RECENT_LIST_V1, list)
    }

    companion object {

        private const val STICKERS_RECENT_LIST_V1 = "stickers_recent_list_v1"

    }
}
