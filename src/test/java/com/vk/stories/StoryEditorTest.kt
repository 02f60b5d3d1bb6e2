/*
 * Runs the story editor the way the launcher opens it and checks what the editor places on its
 * drawing view. Each test uses open: it clicks the story editor menu item on MainActivity, builds
 * NavigatorActivity from the intent MainActivity started, and finds the BaseCameraEditorView in
 * its window by a depth-first search. The tests then go through the sticker picker, the listener
 * callbacks and the clickable-sticker dialogs, checking the stickers list after each step.
 * Teardown turns RLottieDrawable.available back off, since one test switches it on, then destroys
 * both activities and stops the server.
 */
package com.vk.stories

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.TestHost
import com.vk.attachpicker.stickers.BitmapSticker
import com.vk.attachpicker.stickers.PackLottieSticker
import com.vk.attachpicker.stickers.PackSticker
import com.vk.attachpicker.stickers.RLottieSticker
import com.vk.attachpicker.stickers.selection.models.Sticker
import com.vk.dto.stories.model.GifItem
import com.vk.dto.stories.model.StickerType
import com.vk.navigation.NavigatorActivity
import com.vk.rlottie.RLottieDrawable
import com.vk.stories.clickable.stickers.StoryClickableSticker
import com.vk.stories.clickable.stickers.StoryGifSticker
import com.vk.stories.editor.base.BaseCameraEditorView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.ApiStubServer
import java.io.File
import java.time.Duration

/** The story editor opened from the launcher: placing stickers, the clickable-sticker editors and the editor's own controls. */
@RunWith(RobolectricTestRunner::class)
class StoryEditorTest {
    private val server: ApiStubServer = TestHost.startServer()
    /**
     * The launcher is built and set up when the test class is constructed, so open always has a
     * running activity to click on.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup()
    private lateinit var screen: ActivityController<NavigatorActivity>
    private val placeholder = "android.resource://com.dalsaza.lite/drawable/sticker_placeholder"

    @After
    fun stop() {
        RLottieDrawable.available = false
        // Only open sets screen, so this check avoids reading an uninitialised lateinit.
        if (::screen.isInitialized) screen.destroy()
        main.destroy()
        server.stop()
    }

    /**
     * Depth-first search: the view itself if it is an editor, otherwise the first match among its
     * children in order, or null when no descendant is one.
     */
    private fun find(view: View): BaseCameraEditorView? = view as? BaseCameraEditorView
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    private fun open(): BaseCameraEditorView {
        main.get().onItemClick(null, null, com.dalsaza.lite.R.id.menu_story_editor)
        // The editor activity is built from the intent MainActivity started, so it gets the same
        // extras that launch carried.
        screen = Robolectric.buildActivity(NavigatorActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        // The !! fails the test at once if the window holds no editor.
        return find(screen.get().window.decorView)!!
    }

    /**
     * Writes the bytes to a temp file whose name ends in the given suffix and returns its file
     * URI, for listener calls that take a path.
     */
    private fun file(name: String, bytes: ByteArray) = File.createTempFile("story", name).apply { writeBytes(bytes) }.toURI().toString()

    private fun tap(view: View, text: String) = TestHost.findText(view, text).performClick()

    @Test
    fun placesStickersEmojiAndGifsFromThePicker() {
        val editor = open()
        val stickers = editor.stickersDrawingView.stickers
        // Stickers are expected at the shorter side of the drawing view; for a 400 by 600 view
        // that is 400.
        val size = minOf(editor.stickersDrawingView.measuredWidth, editor.stickersDrawingView.measuredHeight)
        // The picker: the recent sticker, the three of the user's pack (not those of the pack for sale), the GIF.
        tap(editor, "Stickers")
        TestHost.waitFor { editor.stickerItems.childCount == 5 }
        editor.stickerItems.getChildAt(1).performClick()
        // Idling the main looper once lets the progress dialog appear before the sticker finishes
        // loading.
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowDialog.getShownDialogs().any { it is ProgressDialog })
        TestHost.waitFor { stickers.size == 1 }
        val pack = stickers[0] as PackSticker
        // Picker cell 1 is sticker 101 of pack 1.
        assertEquals(listOf(101, 1, size), listOf(pack.stickerId, pack.packId, pack.size))
        val moves = ArrayList<Float>()
        // A Canvas subclass records each translate call, which shows where the one placed sticker
        // is drawn.
        editor.stickersDrawingView.draw(object : Canvas() {
            override fun translate(dx: Float, dy: Float) = moves.plusAssign(listOf(dx, dy))
        })
        // The move is half the free space on each axis, which centres the sticker: for a 600 by
        // 800 view with size 600, the moves are 0 and 100.
        assertEquals(listOf(editor.stickersDrawingView.width - size, editor.stickersDrawingView.height - size).map { it / 2f }, moves)
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing } || editor.stickerPicker.isShown)
        // The picked sticker is also sent to the server as the only recent story sticker.
        TestHost.waitFor { synchronized(server.lock()) { server.store().getAsJsonArray("story_recent_stickers").toString() == "[101]" } }

        editor.stickerListener.onEmojiSelected(BaseCameraEditorView.EMOJI, "1f600")
        TestHost.waitFor { stickers.size == 2 }
        // Emoji are placed at half the sticker size.
        assertEquals(listOf(StickerType.EMOJI, size / 2), (stickers[1] as BitmapSticker).let { listOf(it.type, it.size) })

        val lottie = file(".json", "{\"v\":\"5.5.7\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":64,\"h\":64,\"layers\":[]}".toByteArray())
        // While RLottieDrawable is unavailable, a lottie sticker becomes a PackLottieSticker.
        editor.stickerListener.onStickerSelected(Sticker(202, 2, placeholder, lottie))
        TestHost.waitFor { stickers.size == 3 }
        assertEquals(202, (stickers[2] as PackLottieSticker).stickerId)
        RLottieDrawable.available = true
        // After availability is switched on, the same kind of pick becomes an RLottieSticker
        // instead.
        editor.stickerListener.onStickerSelected(Sticker(203, 2, placeholder, lottie))
        TestHost.waitFor { stickers.size == 4 }
        assertEquals(203, (stickers[3] as RLottieSticker).stickerId)

        tap(editor, "Stickers")
        editor.stickerItems.getChildAt(0).performClick()
        TestHost.waitFor { stickers.size == 5 }
        // Cell 0, the recent sticker, is placed as a plain bitmap sticker with full id "102".
        assertEquals(listOf(StickerType.STICKER, "102"), (stickers[4] as BitmapSticker).let { listOf(it.type, it.fullId) })
        tap(editor, "Stickers")
        editor.stickerItems.getChildAt(4).performClick()
        TestHost.waitFor { stickers.size == 6 }
        // Cell 4 is the GIF, which becomes a GIF sticker with full id gif1.
        assertEquals("gif1", (stickers[5] as StoryGifSticker).fullId)

        val gif = file(".gif", byteArrayOf(71, 73, 70, 56, 57, 97, 16, 0, 8, 0, 0, 0, 0, 0x21, 0xf9.toByte(), 4, 0, 0x3b))
        // Two more GIFs bring the story to three, the limit that the next GIF hits.
        repeat(2) { editor.stickerListener.onGifSelected(GifItem("g$it", gif)) }
        TestHost.waitFor { stickers.size == 8 }
        // This GIF sticker's width is 16, not the placement size used for pack stickers.
        assertEquals(16, (stickers[7] as StoryGifSticker).getWidth())
        editor.stickerListener.onGifSelected(GifItem("g4", gif))
        ShadowLooper.idleMainLooper()
        // A fourth GIF is refused with a toast and is not placed.
        assertEquals("A story can hold at most 3 GIFs", ShadowToast.getTextOfLatestToast())

        // A path to a file that does not exist is refused with a toast, and the count stays at 8.
        editor.stickerListener.onStickerIdSelected(File("missing.png").toURI().toString(), 5)
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == "Could not load the sticker" }
        assertEquals(8, stickers.size)
    }

    @Test
    fun eachClickableStickerOpensItsEditor() {
        val editor = open()
        // Each title opens an AlertDialog with the same title; the loop fills the dialog's first
        // EditText and confirms it.
        for (title in listOf("Question", "Time", "Music", "Mention", "Place", "Photo", "Hashtag", "Product", "Poll")) {
            // The picker is reopened only when the previous pick hid it.
            if (editor.stickerPicker.visibility != View.VISIBLE) tap(editor, "Stickers")
            TestHost.waitFor { editor.stickerPicker.visibility == View.VISIBLE }
            tap(editor.stickerPicker, title)
            // Advancing the looper by 400 ms lets delayed work posted by the pick run before the
            // dialog is read.
            ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(title, shadowOf(dialog).title.toString())
            // Only Photo leaves the picker shown; every other title hides it.
            assertEquals(title, if (title == "Photo") View.VISIBLE else View.GONE, editor.stickerPicker.visibility)
            val input = (dialog.window!!.decorView as ViewGroup).let { findEdit(it) }
            if (title == "Time") assertTrue(input.text.matches(Regex("\\d{1,2}:\\d\\d.*")))
            if (title == "Hashtag") assertEquals("#", input.text.toString())
            input.setText("$title text")
            dialog.getButton(Dialog.BUTTON_POSITIVE).performClick()
            TestHost.waitFor { true }
        }
        // Music sets the presenter's track instead of adding a sticker, so nine titles give eight
        // stickers. Their kinds follow the loop order, with Place stored as geo and Product as
        // market_item.
        assertEquals("Music text", editor.presenter.musicTrack!!.title)
        assertEquals(listOf("question", "time", "mention", "geo", "photo", "hashtag", "market_item", "poll"),
                editor.stickersDrawingView.stickers.map { (it as StoryClickableSticker).kind })
        // Only GIFs count against the GIF limit.
        if (editor.stickerPicker.visibility != View.VISIBLE) tap(editor, "Stickers")
        TestHost.waitFor { editor.stickerItems.childCount == 5 }
        editor.stickerItems.getChildAt(4).performClick()
        // Eight clickable stickers do not block the GIF, which becomes the ninth sticker.
        TestHost.waitFor { editor.stickersDrawingView.stickers.size == 9 }
        assertTrue(editor.stickersDrawingView.stickers[8] is StoryGifSticker)
    }

    @Test
    fun editorControlsRunThroughThePresenter() {
        val editor = open()
        for (title in listOf("Stickers", "Emoji", "Background", "Send to", "Close")) {
            val button = TestHost.findText(editor, title)
            // Each button must show its whole title on one line, with its padding, so that no
            // label is cut.
            assertTrue(title, button.lineCount == 1 && button.width >= button.paint.measureText(title) + button.totalPaddingLeft + button.totalPaddingRight)
        }
        tap(editor, "Emoji")
        TestHost.waitFor { editor.emojiPicker.visibility == View.VISIBLE }
        tap(editor, "Background")
        // Background switches the editor's background colour to the second entry of BACKGROUNDS.
        TestHost.waitFor { (editor.background as ColorDrawable).color == BaseCameraEditorView.BACKGROUNDS[1] }
        // clearQuestion opens the question dialog; confirming it places one sticker, which a click
        // on the drawing view then selects.
        editor.stickerListener.clearQuestion()
        findEdit(ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup).setText("Why?")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        TestHost.waitFor { editor.stickersDrawingView.stickers.isNotEmpty() }
        editor.stickersDrawingView.performClick()
        TestHost.waitFor { editor.stickersDrawingView.stickers[0].isSelected }

        tap(editor, "Close")
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // The negative button keeps the editor open; the positive button on the second Close
        // finishes the activity.
        confirm.getButton(Dialog.BUTTON_NEGATIVE).performClick()
        TestHost.waitFor { true }
        assertFalse(confirm.isShowing || screen.get().isFinishing)
        tap(editor, "Close")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        TestHost.waitFor { screen.get().isFinishing }
    }

    /**
     * Depth-first search for the first EditText. A subtree without one makes first() throw, which
     * runCatching turns into null, so only the outermost call throws when the whole tree has none.
     */
    private fun findEdit(view: ViewGroup): EditText = (0 until view.childCount).asSequence().map { view.getChildAt(it) }
            .mapNotNull { it as? EditText ?: (it as? ViewGroup)?.let { g -> runCatching { findEdit(g) }.getOrNull() } }.first()
}
