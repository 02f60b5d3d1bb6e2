/*
 * Robolectric tests of a chat's GIF and video rows, driven through ChatScreen's open, row,
 * openRow, settle and nextIntent helpers. Playback is read from cover views: a row counts as
 * playing when its still picture is invisible. The first test checks which row plays as the
 * visible area changes. The next checks that the GIF's viewer pauses it while open. Another covers
 * the menus of the messenger viewer and a photo viewer. The last covers how MsgVideoHolder reports
 * its container, screen rect and picture choice under network type and the autoplay setting.
 */
package com.dalsaza.lite.ui.holder.video

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dalsaza.lite.R
import com.dalsaza.lite.TestHost
import com.dalsaza.lite.attachments.VideoAttachment
import com.dalsaza.lite.im.ImAttachToAppAttachConverter
import com.vk.bridges.ImageViewer
import com.vk.bridges.ImageViewerBridge
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.video.autoplay.VideoAutoPlayer
import com.vk.navigation.NavigatorActivity
import com.vk.ui.photoviewer.ChatScreen
import com.vk.ui.photoviewer.ChatScreen.nextIntent
import com.vk.ui.photoviewer.ChatScreen.settle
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** The chat's GIF and video: which plays, the GIF in the messenger's viewer and its menu, the video item. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class ChatMediaTest {
    private lateinit var chat: ChatScreen

    @Before
    fun open() {
        chat = ChatScreen().open()
    }

    @After
    fun close() = chat.close()

    /** The still picture over the GIF (row 3) or the video (row 4): hidden while it plays. */
    private fun cover(row: Int): View =
        if (row == 3) (chat.row(3) as FrameLayout).getChildAt(1) else chat.row(4).findViewById(R.id.video_preview)

    /**
     * Only INVISIBLE counts as playing; a gone or visible cover does not.
     */
    private fun playing(row: Int) = cover(row).visibility == View.INVISIBLE

    /** Cuts the list off in the middle of the video, so that the GIF above it plays. */
    private fun playGif() {
        // The list now ends halfway down row 4, so the video is only partly visible while the GIF
        // row stays whole. That makes the GIF the lowest fully visible item.
        chat.list.layoutParams.height = chat.row(4).top + chat.row(4).height / 2
        chat.list.requestLayout()
        // The new height takes effect only once the looper runs, hence settling until row 3 plays.
        settle { playing(3) }
    }

    /**
     * Returns the Attach behind an adapter position; in this chat, 1 is a photo, 3 the GIF and 4
     * the video.
     */
    private fun attach(row: Int) = (chat.list.adapter as VideoAutoPlayer.AttachAdapter).getAttach(row) as Attach

    @Test
    fun theLowestFullyVisibleVideoOrGifPlays() {
        // At full height both rows fit, and the lower one, the video, plays while the GIF does
        // not.
        settle { playing(4) }
        assertFalse(playing(3))
        // The GIF row's only visible text is its label with the size.
        assertEquals("GIF · 1.5 MB", TestHost.screenText(chat.row(3)).trim())

        playGif()
        assertFalse(playing(4))
    }

    @Test
    fun gifOpensInTheViewerAndPausesWhileItIsOpen() {
        // Closing the viewer of a GIF that was not playing leaves the video playing alone.
        settle { playing(4) }
        chat.openRow(3)
        ShadowDialog.getLatestDialog().dismiss()
        // settle with a condition that is always true just lets the pending work after the dismiss
        // run.
        settle { true }
        assertFalse(playing(3))
        assertTrue(playing(4))

        playGif()
        val viewer = chat.openRow(3)
        // The viewer's content has loaded once the sender's name appears in its text.
        settle { TestHost.screenText(viewer).contains("Boris Ivanov") }
        assertFalse(playing(3))

        ShadowDialog.getLatestDialog().dismiss()
        settle { playing(3) }
    }

    @Test
    fun messengerViewerMenuSharesCopiesAndGoesToTheChat() {
        val viewer = chat.openRow(3)
        viewer.findViewById<View>(R.id.pv_menu).performClick()
        // var because the popup is fetched again for the photo viewer below.
        var popup = ShadowPopupMenu.getLatestPopupMenu()
        assertTrue(popup.menu.findItem(R.id.pv_share).isVisible)
        // For a GIF in the messenger viewer, share is shown while copying the address and deleting
        // are hidden.
        assertFalse(popup.menu.findItem(R.id.pv_copy_image_url).isVisible)
        assertFalse(popup.menu.findItem(R.id.pv_delete).isVisible)
        // Menu items are clicked through the popup shadow's listener rather than through a shown
        // menu.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.pv_go_to_chat))
        val goToChat = nextIntent()
        assertEquals(2, goToChat.getBundleExtra(NavigatorActivity.KEY_ARGS)!!.getInt(ChatFragment.ARG_DIALOG_ID))
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.pv_share))
        // Sharing wraps a send intent in a chooser, so the text is read from the inner intent
        // under EXTRA_INTENT.
        val link = nextIntent().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        // The shared text is kept in link and compared below with the photo's copied address.
        assertEquals("android.resource://com.dalsaza.lite/drawable/ic_app_placeholder", link)

        // A photo of the chat: its address can be copied, and the controls share its page.
        val photo = attach(1)
        // The photo viewer is opened through the bridge directly, with a one-photo list and a
        // callback that overrides nothing.
        ImageViewerBridge.instance().show(photo, listOf(photo), chat.activity, object : ImageViewer.Callback {})
        val photoViewer = ShadowDialog.getLatestDialog().window!!.decorView
        photoViewer.findViewById<View>(R.id.pv_menu).performClick()
        popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.pv_copy_image_url))
        val clipboard = chat.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The toast shows only after the looper runs, hence settle.
        settle { ShadowToast.getTextOfLatestToast() == "Link copied" }
        photoViewer.findViewById<View>(R.id.media_share).performClick()
        // The media share button sends the photo's page address, not the copied image address.
        assertEquals("https://vk.com/photo2_301", nextIntent().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun videoItemFindsItsContainerScreenPlaceAndPictureSizes() {
        // Row 4 is laid out on the tall screen, so its holder is attached and on screen.
        val holder = chat.list.findViewHolderForAdapterPosition(4) as MsgVideoHolder
        assertTrue(holder.isAttached && holder.isOnScreen)
        assertEquals(R.id.photo_container, holder.containerView!!.id)
        val rect = Rect()
        holder.itemView.getGlobalVisibleRect(rect)
        // screenRect must equal the item view's global visible rect exactly.
        assertEquals(rect, holder.screenRect)

        // On a metered network the cover; on Wi-Fi the first frames, unless autoplay is off.
        val video = ImAttachToAppAttachConverter.convert(attach(4)) as VideoAttachment
        // Before any network is set, the holder picks the cover image.
        assertEquals("android.resource://com.dalsaza.lite/drawable/ic_app_placeholder", holder.getVideoSizes(video)[0].url)
        val connectivity = chat.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A connected Wi-Fi network makes the holder pick the first-frames image instead.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        assertEquals("android.resource://com.dalsaza.lite/drawable/ic_menu_chat", holder.getVideoSizes(video)[0].url)
        // Turning autoplay off in the settings prefs, committed synchronously, brings the cover
        // back even on Wi-Fi.
        chat.activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("autoplay", false).commit()
        assertEquals("android.resource://com.dalsaza.lite/drawable/ic_app_placeholder", holder.getVideoSizes(video)[0].url)

        // Removing the item view from the list must make isAttached false at once.
        chat.list.removeView(holder.itemView as ViewGroup)
        assertFalse(holder.isAttached)
    }
}
