/*
 * Keeps an in-memory index from each word to the sticker dictionary item that lists it, with a
 * serialized copy saved under one cache key. updateItems adds items to the index and saves them,
 * loadCache rebuilds the index from the saved copy, and clearCache empties both.
 */
package com.vk.stickers

import android.annotation.SuppressLint
import com.vk.common.cache.SerializerCache
import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickersDictionaryItemLight
import io.reactivex.functions.Consumer

object StickersAutoSuggestDictionary {

    private val itemsByWord = HashMap<String, StickersDictionaryItemLight>()

    /**
     * When two items share a word, the item indexed last wins.
     */
    private fun indexItem(item: StickersDictionaryItemLight?) {
        if (item == null) return
        item.getWords().forEach { word ->
            itemsByWord[word] = item
        }
    }

    private fun indexItems(items: List<StickersDictionaryItemLight>) {
        items.forEach { indexItem(it) }
    }

    private fun persistItems(items: List<StickersDictionaryItemLight>) {
        SerializerCache.save("stickers_auto_suggest_v1", items)
    }

    fun getItem(word: String): StickersDictionaryItemLight? {
        return itemsByWord[word]
    }

    fun clearCache() {
        itemsByWord.clear()
        SerializerCache.remove("stickers_auto_suggest_v1")
    }

    /**
     * The index is not cleared first, so words absent from the new items keep their old mapping.
     */
    fun updateItems(items: List<StickersDictionaryItemLight>) {
        indexItems(items)
        persistItems(items)
    }

    /**
     * Matches by substring: "ca" matches both "cat" and "cake". An item indexed under several
     * matching words adds its stickers once per word.
     */
    fun findItems(query: String): StickersDictionaryItemLight {
        val stickers = mutableListOf<StickerItem>()
        itemsByWord.entries.filter { it.key.contains(query) }.forEach {
            stickers.addAll(it.value.getStickers())
        }
        return StickersDictionaryItemLight(listOf(query), stickers)
    }

    fun createSearcher(items: List<StickerItem>): StickerSearcher {
        return StickerSearcher(items)
    }

    @SuppressLint("CheckResult")
    fun loadCache() {
        SerializerCache.load<List<StickersDictionaryItemLight>>("stickers_auto_suggest_v1")
            .subscribe(Consumer<List<StickersDictionaryItemLight>> { stickersDictionaryItems ->
                itemsByWord.clear()
                stickersDictionaryItems.forEach { indexItem(it) }
            })
    }

    fun isEmpty(): Boolean {
        return itemsByWord.isEmpty()
    }
}
