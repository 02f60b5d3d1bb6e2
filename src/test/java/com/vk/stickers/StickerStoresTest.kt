/*
 * Exercises the keyword dictionary, the favourite and recent sticker storages, and the keyboard
 * adapter's recents section, with no screen involved. Each test gets its own server. addPack
 * inserts a 40-sticker pack into the server store before a storage loads, so that ids 301 to 340
 * resolve. stored reads an id array back from the store under the same lock, and this is how the
 * tests see what a storage sent to the server.
 */
package com.vk.stickers

import com.dalsaza.lite.TestHost
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickersDictionaryItemLight
import com.vk.stickers.storage.FavoritesStickersStorage
import com.vk.stickers.storage.RecentStickersStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiStubServer

/** The keywords dictionary and the favourites and recents stores, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StickerStoresTest {
    private val server: ApiStubServer = TestHost.startServer()

    @After
    fun stop() = server.stop()

    /**
     * A minimal sticker with the given id, one size of 128 and a placeholder image, which is
     * enough for the storages and the adapter.
     */
    private fun sticker(id: Int) = StickerItem(id, arrayListOf(128), arrayListOf("android.resource://com.dalsaza.lite/drawable/sticker_placeholder"), null)

    /** A pack of 40 more stickers, 301 to 340, in the server's store. */
    private fun addPack() = synchronized(server.lock()) {
        val ids = JsonArray().apply { (301..340).forEach { add(it) } }
        server.store().getAsJsonArray("sticker_packs").add(JsonObject().apply {
            addProperty("id", 3); addProperty("title", "Birds"); addProperty("purchased", 1)
            addProperty("image_url", "android.resource://com.dalsaza.lite/drawable/sticker_placeholder"); add("stickers", ids)
        })
    }

    private fun stored(key: String) = synchronized(server.lock()) { server.store().getAsJsonArray(key).map { it.asInt } }

    @Test
    fun theDictionaryIndexesSavesLoadsAndFinds() {
        val dictionary = StickersAutoSuggestDictionary
        dictionary.updateItems(listOf(StickersDictionaryItemLight(listOf("sun", "sunny"), listOf(sticker(1))),
            StickersDictionaryItemLight(listOf("sun"), listOf(sticker(2)))))
        // Both items list "sun", yet getItem returns only sticker 2, which comes from the later
        // item.
        assertEquals(listOf(2), dictionary.getItem("sun")!!.getStickers().map { it.id })
        // "unn" appears only inside "sunny", so findItems matches by substring and finds sticker
        // 1.
        assertEquals(listOf(1), dictionary.findItems("unn").getStickers().map { it.id })

        dictionary.updateItems(listOf(StickersDictionaryItemLight(listOf("moon"), listOf(sticker(3)))))
        dictionary.loadCache()
        // After the second updateItems and loadCache, the test waits for "sun" to vanish, which
        // shows the second update replaced the items instead of merging them.
        TestHost.waitFor { dictionary.getItem("sun") == null }
        assertEquals(listOf(3), dictionary.getItem("moon")!!.getStickers().map { it.id })

        dictionary.clearCache()
        dictionary.loadCache()
        // With an always-true condition, the wait only gives queued work a turn before the test
        // checks that the cleared cache loaded nothing.
        TestHost.waitFor { true }
        assertTrue(dictionary.isEmpty())
    }

    @Test
    fun favouritesKeepTheLatest20AndTellTheServer() {
        addPack()
        val favorites = FavoritesStickersStorage()
        favorites.load {}
        TestHost.waitFor { favorites.get().map { it.id } == listOf(103) }
        (301..321).forEach { favorites.add(sticker(it)) }
        // The loaded 103 plus 21 adds make 22 stickers, and only 20 are kept, newest first: 321
        // down to 302. The server still receives every id.
        assertEquals((321 downTo 302).toList(), favorites.get().map { it.id })
        TestHost.waitFor { stored("sticker_favorites").sorted() == listOf(103) + (301..321) }

        favorites.remove(sticker(321))
        // Removing the head moves 320 to the front.
        assertEquals(320, favorites.get()[0].id)
        TestHost.waitFor { !stored("sticker_favorites").contains(321) }
    }

    @Test
    fun theKeyboardsRecentsSectionShrinksWithAShorterList() {
        val adapter = StickersKeyboardAdapter()
        adapter.updateRecent(listOf(sticker(101), sticker(102)))
        adapter.updateRecent(listOf(sticker(102)))
        // Only two items remain for one sticker, so the row of the earlier second sticker is gone,
        // not just hidden.
        assertEquals(2, adapter.itemCount)
        assertEquals(listOf(102), adapter.getCachedStickers()!!.map { it.id })
    }

    @Test
    fun recentsKeepTheLatest32WithoutRepeatsAndAreCached() {
        addPack()
        val recents = RecentStickersStorage()
        recents.load {}
        TestHost.waitFor { recents.get().map { it.id } == listOf(102) }
        (301..340).forEach { recents.add(sticker(it)) }
        // Adding 320 again moves it to the front instead of repeating it.
        recents.add(sticker(320))
        // The loaded 102 plus 40 adds make 41 stickers and 32 are kept: 340 down to 309. Moving
        // 320 to the front leaves 31 others after it.
        val expected = listOf(320) + (340 downTo 309).filter { it != 320 }
        assertEquals(expected, recents.get().map { it.id })

        val cached = RecentStickersStorage()
        cached.loadFromCache()
        // A fresh storage that reads only its cache gets the same order.
        TestHost.waitFor { cached.get().map { it.id } == expected }
        // An unknown keyword gives null rather than an empty result.
        assertNull(Stickers.findSuggestions("no such keyword"))
    }
}
