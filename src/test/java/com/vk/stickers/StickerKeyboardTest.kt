/*
 * Drives the sticker keyboard opened from the reply bar and checks its rows, both as on-screen
 * labels and as adapter items. Setup opens the post screen and taps the Stickers button. It then
 * finds the keyboard view and its grid, and waits until the keyboard is visible and lists the Dogs
 * pack, so each test starts with loaded data. The rows helper turns any StickersKeyboardAdapter
 * into strings, so one test can compare the live grid and also a fresh adapter fed by hand.
 */
package com.vk.stickers

import android.view.View
import android.widget.EditText
import com.dalsaza.lite.TestHost
import com.vk.stickers.items.StickerRecyclerItem
import com.vk.wall.PostScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The reply bar's sticker keyboard on the launcher's post screen, with the stand-in server's stickers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class StickerKeyboardTest {
    private lateinit var screen: PostScreen
    private lateinit var keyboard: StickersView
    private lateinit var grid: StickersRecyclerView

    @Before
    fun open() {
        screen = PostScreen(TestHost.startServer()).openFromLauncher()
        PostScreen.find(screen.root) { it.contentDescription == "Stickers" }!!.performClick()
        keyboard = PostScreen.find(screen.root) { it is StickersView } as StickersView
        grid = PostScreen.find(keyboard) { it is StickersRecyclerView } as StickersRecyclerView
        // Waiting for a pack title as well as visibility keeps the tests from reading a grid that
        // is still filling.
        TestHost.waitFor { keyboard.visibility == View.VISIBLE && TestHost.screenText(keyboard).contains("Dogs") }
    }

    @After
    fun close() = screen.close()

    /** Each row as pack id and view type, a sticker row with its sticker's id. */
    private fun rows(adapter: StickersKeyboardAdapter = grid.adapter as StickersKeyboardAdapter) = (0 until adapter.itemCount).map {
        val item = adapter.getItemAt(it)
        // Non-sticker rows read as packId/viewType and sticker rows as packId:stickerId, so
        // "-3:103" is sticker 103 in section -3 and "2/2" is a row of view type 2 in pack 2.
        if (item is StickerRecyclerItem) "${item.getPackId()}:${item.getSticker().id}" else "${item.getPackId()}/${item.getViewType()}"
    }

    /**
     * Sticker cells are matched by a view tag equal to the sticker id; the !! fails the test when
     * no cell carries that tag.
     */
    private fun stickerView(id: Int) = PostScreen.find(grid) { it.tag == id }!!

    @Test
    fun theKeyboardShowsFavouritesRecentsAndPacksAndSendsTheTappedSticker() {
        assertEquals("Favourites\nRecently used\nCats\nDogs\nBuy\nNew pack\n", TestHost.screenText(grid))
        assertEquals(listOf("-3/0", "-3:103", "-1/0", "-1:102", "1/0", "1:101", "1:102", "1:103", "2/2", "2/3", "2:201", "2:202"), rows())

        stickerView(101).performClick()
        TestHost.waitFor { screen.storedComments().any { it.has("sticker_id") && it["sticker_id"].asInt == 101 } }
        // After 101 is sent it joins the -1 section ahead of 102, while the -3 section still holds
        // only 103.
        assertEquals(listOf("-3/0", "-3:103", "-1/0", "-1:101", "-1:102", "1/0"), rows().take(6))
        Stickers.removeFromFavorites(Stickers.getFavorites()[0])
        // Removing the only favourite drops the whole -3 section, so the -1 header becomes the
        // first row.
        TestHost.waitFor { rows().take(3) == listOf("-1/0", "-1:101", "-1:102") }

        val adapter = StickersKeyboardAdapter()
        val sticker = Stickers.getRecents()[0]
        // The second update passes an empty third list, and updateFavorites then puts the sticker
        // back, so the expected rows show it under both -3 and -1.
        adapter.updateStickers(Stickers.getPacks(), listOf(sticker), listOf(sticker))
        adapter.updateStickers(Stickers.getPacks(), listOf(sticker), emptyList())
        adapter.updateFavorites(listOf(sticker))
        assertEquals(listOf("-3/0", "-3:101", "-1/0", "-1:101", "1/0"), rows(adapter).take(5))
    }

    @Test
    fun searchFindsTheUsersStickersNewestRecentFirst() {
        stickerView(101).performClick()
        val search = PostScreen.find(keyboard) { it is EditText } as EditText
        search.setText("cat")
        TestHost.waitFor { grid.adapter !== null && rows() == listOf("1:101", "1:102") }
        search.setText("hi")
        TestHost.waitFor { rows() == listOf("1:101") }
        search.setText("")
        assertEquals("-3/0", rows()[0])
    }
}
