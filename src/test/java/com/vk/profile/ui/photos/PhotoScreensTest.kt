package com.vk.profile.ui.photos

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.ImagePickerActivity
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.TestHost
import com.dalsaza.lite.fragments.photos.EditAlbumFragment
import com.vk.navigation.NavigatorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File

/** The photo screens from the launcher, with the stand-in server's albums, photos and tags. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PhotoScreensTest {
    private val server = TestHost.startServer()
    private val controllers = ArrayList<ActivityController<*>>()

    @After
    fun close() {
        controllers.reversed().forEach { it.destroy() }
        server.stop()
    }

    private fun launch(cls: Class<out Activity>, intent: Intent?): Activity =
        Robolectric.buildActivity(cls, intent).setup().also { controllers.add(it) }.get()

    /** Taps the launcher's entry and opens the screen it starts. */
    private fun fromLauncher(entry: String): Activity {
        val main = launch(MainActivity::class.java, null)
        val list = main.findViewById<RecyclerView>(R.id.super_app_list)
        var position = 0
        while (TestHost.findText(main.window.decorView, entry) == null) {
            list.scrollToPosition(position++)
            TestHost.waitFor { true }
        }
        (TestHost.findText(main.window.decorView, entry).parent as View).performClick()
        return launch(NavigatorActivity::class.java, shadowOf(main).nextStartedActivity)
    }

    private fun text(activity: Activity) = TestHost.screenText(activity.window.decorView)

    private fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }

    private fun photo(activity: Activity, id: String) = find(activity.window.decorView) { it.contentDescription == id }

    private fun grid(activity: Activity) = find(activity.window.decorView) { it is RecyclerView }!! as RecyclerView

    /** Opens an album from the launcher's album list by tapping its title. */
    private fun album(title: String): Activity {
        val albums = fromLauncher("My albums")
        TestHost.waitFor { text(albums).contains(title) }
        TestHost.findText(albums.window.decorView, title).performClick()
        val album = launch(NavigatorActivity::class.java, shadowOf(albums).nextStartedActivity)
        TestHost.waitFor { text(album).contains("photos") }
        return album
    }

    private fun albumActions(album: Activity): List<String> {
        album.findViewById<View>(R.id.options).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        return (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    private fun pickAction(title: String) {
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == title }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
    }

    private fun albumIds(): List<Long> = synchronized(server.lock()) { server.store().getAsJsonArray("photo_albums").map { it.asJsonObject["id"].asLong } }

    @Test
    fun albumsShowInSectionsAndAnAlbumPagesItsPhotos() {
        val albums = fromLauncher("My albums")
        TestHost.waitFor { text(albums).contains("Wall photos") }
        assertTrue(text(albums).startsWith("Mountains\nDrafts\nWall photos\n"))
        assertEquals(1 + 6 + 1 + 1, grid(albums).adapter!!.itemCount)

        val album = album("Mountains")
        assertTrue(text(album), text(album).startsWith("Mountains\n32 photos\n"))
        assertEquals(1 + 30, grid(album).adapter!!.itemCount)
        grid(album).scrollToPosition(30)
        TestHost.waitFor { grid(album).adapter!!.itemCount == 1 + 32 }
    }

    @Test
    fun editModeReloadsTheAlbumNewestFirst() {
        val album = album("Mountains")
        album.findViewById<View>(R.id.action_toggle_edit_mode).performClick()
        TestHost.waitFor { photo(album, "1_32") != null && photo(album, "1_1") == null }
        assertEquals(1 + 30, grid(album).adapter!!.itemCount)
    }

    @Test
    fun albumActionsCopyTheLinkEditAndDeleteTheAlbum() {
        val album = album("Mountains")
        assertEquals(listOf("Add photos", "Edit album", "Delete album", "Copy link"), albumActions(album))
        pickAction("Copy link")
        val clipboard = album.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://vk.com/album1_100", clipboard.text.toString())

        albumActions(album)
        pickAction("Edit album")
        assertEquals(EditAlbumFragment::class.java.name, shadowOf(album).nextStartedActivityForResult.intent.getStringExtra(NavigatorActivity.KEY_FRAGMENT))

        albumActions(album)
        pickAction("Delete album")
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.waitFor { album.isFinishing }
        assertTrue(100L !in albumIds())
    }

    @Test
    fun pickedPhotosAreUploadedToTheEmptyAlbum() {
        val album = album("Drafts")
        TestHost.waitFor { text(album).contains("There are no photos in this album yet") }
        TestHost.findText(album.window.decorView, "Add photos").performClick()
        val picker = shadowOf(album).nextStartedActivityForResult.intent
        assertEquals(ImagePickerActivity::class.java.name, picker.component!!.className)

        val file = File.createTempFile("pick", ".jpg").apply { writeBytes(ByteArray(100)) }
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("files", arrayListOf(file.path)))
        TestHost.waitFor { photo(album, "1_54") != null }
        assertTrue(text(album).contains("1 photos"))
    }

    @Test
    fun newTagsOpenTheTaggedPhoto() {
        val tags = fromLauncher("New tags")
        TestHost.waitFor { photo(tags, "2_53") != null }
        assertTrue(text(tags).startsWith("New tags\n3 photos\n"))
        photo(tags, "2_51")!!.performClick()
        val tagged = launch(NavigatorActivity::class.java, shadowOf(tags).nextStartedActivity)
        assertTrue(text(tagged).startsWith("Tagged by Boris Ivanov\n"))
    }
}
