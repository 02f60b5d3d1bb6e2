/*
 * Keeps the user's favorite stickers in memory and in SerializerCache, and publishes each new list
 * through a PublishSubject. Local add and remove build and emit a new list and cache it before the
 * server request is sent. Cache and server loads emit the fetched list as it is, and server loads
 * also cache it. A subscription made at construction copies each emitted list into items, so get()
 * returns the latest emission.
 */
package com.vk.stickers.storage

import api.methods.requests.stickers.StickersAddStickersToFavorite
import api.methods.requests.stickers.StickersGetFavoriteStickers
import api.methods.requests.stickers.StickersRemoveStickersFromFavorite

import com.vk.common.cache.SerializerCache
import com.vk.core.util.RxUtil
import com.vk.dto.stickers.StickerItem

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class FavoritesStickersStorage : BaseStickersStorage {

    private val subject = PublishSubject.create<List<StickerItem>>()
    private var items: List<StickerItem> = ArrayList()
    private val disposables = CompositeDisposable()
    private val maxSize = 20

    init {
        // Every list pushed through subject lands in items here; clear() disposes this
        // subscription along with the requests, after which get() no longer follows new emissions.
        disposables.add(subject.subscribe(Consumer { items = it }))
    }

    override fun add(item: StickerItem) {
        // The local list and cache change before the request is sent, and the request's result
        // never changes them afterwards.
        updateFavorites(item, false)
        val request = StickersAddStickersToFavorite(item.id)
        request.prepare()
        disposables.add(request.toObservable().subscribe(AddResultConsumer, RxUtil.errorConsumer()))
    }

    override fun remove(item: StickerItem) {
        updateFavorites(item, true)
        val request = StickersRemoveStickersFromFavorite(item.id)
        request.prepare()
        disposables.add(request.toObservable().subscribe(RemoveResultConsumer, RxUtil.errorConsumer()))
    }

    override fun loadFromCache() {
        SerializerCache.load<List<StickerItem>>(STICKERS_FAVORITES_LIST_V1).subscribe(Consumer { subject.onNext(it) })
    }

    override fun load(callback: () -> Unit) {
        // A successful fetch replaces the whole list, is cached, and only then runs the callback;
        // on error the callback is not called.
        disposables.add(StickersGetFavoriteStickers().toObservable().subscribe(Consumer {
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

    /**
     * Builds a fresh copy rather than mutating this.items, so lists already handed out by get() or
     * observe() stay unchanged. On add the item goes to the front, then the tail is trimmed to
     * maxSize: 20 items plus one gives 21, and the last is dropped.
     */
    private fun updateFavorites(item: StickerItem, deleted: Boolean) {
        val items = mutableListOf<StickerItem>()
        items.addAll(this.items)
        if (deleted) {
            items.remove(item)
        } else {
            items.add(0, item)
            while (items.size > maxSize) {
                items.removeAt(items.lastIndex)
            }
        }
        subject.onNext(items)
        saveList(items)
    }

    private fun saveList(list: List<StickerItem>) {
        SerializerCache.save(STICKERS_FAVORITES_LIST_V1, list)
    }

    /**
     * The server's Boolean result is ignored; failures go to RxUtil.errorConsumer().
     */
    private object AddResultConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean?) {
        }
    }

    private object RemoveResultConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean?) {
        }
    }

    companion object {

        private const val STICKERS_FAVORITES_LIST_V1 = "stickers_favorites_list_v1"

    }
}
