/*
 * Checks the suggestion row that appears above the reply input when the typed text matches a
 * sticker keyword. Each test opens the post screen afresh. Teardown clears the billing purchase so
 * that a pack bought in one test is not bought in the next. Cells are reached by position: for the
 * keyword hi, cell 0 holds sticker 101, cell 1 holds sticker 201 from a pack not yet bought, and
 * cell 2 opens the keywords bot.
 */
package com.vk.stickers

import android.view.View
import com.android.billingclient.api.BillingClient
import com.dalsaza.lite.TestHost
import com.vk.wall.PostScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The reply bar's sticker suggestions, from the launcher's post screen with the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StickerSuggestionsTest {
    private lateinit var screen: PostScreen

    @Before
    fun open() {
        screen = PostScreen(TestHost.startServer()).openFromLauncher()
    }

    @After
    fun close() {
        BillingClient.setPurchased(null)
        screen.close()
    }

    /**
     * The sticker ids of the stored comments that carry one, in stored order.
     */
    private fun stickerComments() = screen.storedComments().filter { it.has("sticker_id") }.map { it["sticker_id"].asInt }

    @Test
    fun typingAKeywordSuggestsStickersAndTheTappedOneIsSent() {
        screen.input().setText("hi")
        val row = screen.suggestions()
        assertEquals(3, row.adapter!!.itemCount)
        // The second cell is drawn at half alpha; it is the unbought sticker that is refused in a
        // later test.
        assertEquals(listOf(1f, 0.5f), listOf(row.getChildAt(0).alpha, row.getChildAt(1).alpha))

        row.getChildAt(0).performClick()
        TestHost.waitFor { stickerComments() == listOf(101) && screen.text().contains("Anna Petrova\nReply") }
        // Sending puts 101 ahead of 102, both on the server and in the local recents.
        assertEquals(listOf(101, 102), screen.storedIds("sticker_recents"))
        assertEquals(listOf(101, 102), Stickers.getRecents().map { it.id })
        assertFalse(screen.popup().isShowing)

        screen.input().setText("hi")
        assertTrue(screen.suggestions().isShown)
        // A trailing space ends the keyword match, and the popup closes.
        screen.input().append(" ")
        assertFalse(screen.popup().isShowing)
    }

    @Test
    fun longPressPreviewGivesSendOpenPackAndFavourite() {
        screen.click("Reply")
        screen.input().setText("hi")
        val row = screen.suggestions()
        screen.longPress(row, row.getChildAt(1))
        TestHost.waitFor { screen.popup().contentView is StickerLongtapView }
        var preview = screen.popup().contentView
        // The unbought sticker's preview offers giving it as a gift where the owned sticker's
        // preview offers Send.
        assertTrue(screen.text(), TestHost.screenText(preview).contains("Can be given as a gift\nOpen pack\nAdd to favourites"))
        screen.click("Add to favourites", preview)
        // The new favourite is stored ahead of the existing 103.
        TestHost.waitFor { screen.storedIds("sticker_favorites") == listOf(201, 103) }

        screen.longPress(row, row.getChildAt(0))
        preview = screen.popup().contentView
        assertTrue(TestHost.screenText(preview).contains("Send\nOpen pack\nAdd to favourites"))
        screen.click("Send", preview)
        TestHost.waitFor { stickerComments() == listOf(101) }
        // Reply was clicked first, so the sent sticker comment replies to comment 11.
        assertEquals(11, screen.storedComments().last()["reply_to_comment"].asInt)

        screen.input().setText("hi")
        val again = screen.suggestions()
        screen.longPress(again, again.getChildAt(1))
        screen.click("Open pack", screen.popup().contentView)
        val keyboard = PostScreen.find(screen.root) { it is StickersView } as StickersView
        assertEquals(View.VISIBLE, keyboard.visibility)
        // Open pack shows the keyboard listing the Dogs pack together with its Buy entry.
        TestHost.waitFor { TestHost.screenText(keyboard).contains("Dogs\nBuy") }
    }

    @Test
    fun anUnavailableSuggestionIsSentOnceItsPackIsBought() {
        screen.input().setText("hi")
        screen.suggestions().getChildAt(1).performClick()
        // Tapping the sticker before purchase shows a toast and sends nothing.
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == "The pack was not bought" }
        assertEquals(emptyList<Int>(), stickerComments())

        // setPurchased marks the pack's product as bought, so the same tap now sends 201 and the
        // pack reports itself purchased.
        BillingClient.setPurchased("stickers_2")
        screen.suggestions().getChildAt(1).performClick()
        TestHost.waitFor { stickerComments() == listOf(201) }
        assertTrue(Stickers.findPackBySticker(201)!!.isPurchased())
    }

    @Test
    fun theBotCellOpensTheKeywordsBot() {
        screen.input().setText("hi")
        screen.suggestions().getChildAt(2).performClick()
        // The bot cell starts an activity whose data is the keywords bot's address.
        assertEquals("https://messenger.example/stickerskeywords", shadowOf(screen.activity).nextStartedActivity.dataString)
    }
}
