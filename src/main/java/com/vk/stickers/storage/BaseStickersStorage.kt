package com.vk.stickers.storage

import com.vk.dto.stickers.StickerItem
import io.reactivex.Observable

/** A list of the user's stickers kept in memory, on disk and on the server. */
interface BaseStickersStorage {
    fun add(item: StickerItem)

    fun remove(item: StickerItem)

    fun loadFromCache()

    fun load(callback: () -> Unit)

    fun observe(): Observable<List<StickerItem>>

    fun clear()

    fun get(): List<StickerItem>
}
