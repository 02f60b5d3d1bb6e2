/*
 * Kotlin Robolectric tests of the photo album screens, reached either from MainActivity's launcher
 * list or from NavigatorActivity intents built directly. Each activity goes through launch(),
 * which records its controller so close() can destroy them newest first before stopping the
 * server. The next started activity of one screen is launched in turn, so a test drives a chain of
 * real activities. Photos are found by content description, such as "1_2", menus are driven
 * through ShadowPopupMenu, and album ids are read from the server's store under its lock.
 */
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
import com.vk.profile.ui.photos.photo_list.PhotoAlbumFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import me.grishka.appkit.utils.V

/** The photo screens from the launcher, with the stand-in server's albums, photos and tags. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PhotoScreensTest {
    /**
     * JUnit builds a new instance for each test, so each test starts its own server here.
     */
    private val server = TestHost.startServer()
    /**
     * In launch order, so the index of an entry tells which screen it is.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @After
    fun close() {
        // Destroys the newest screen first, then stops the server.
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

    /**
     * Depth-first, pre-order search that returns the first view passing test, the root included,
     * or null.
     */
    private fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }

    private fun photo(activity: Activity, id: String) = find(activity.window.decorView) { it.contentDescription == id }

    /**
     * The first RecyclerView in the window; !! throws if there is none.
     */
    private fun grid(activity: Activity) = find(activity.window.decorView) { it is RecyclerView }!! as RecyclerView

    /** Opens an album from the launcher's album list by tapping its title. */
    private fun album(title: String): Activity {
        val albums = fromLauncher("My albums")
        TestHost.waitFor { text(albums).contains(title) }
        TestHost.findText(albums.window.decorView, title).performClick()
        val album = launch(NavigatorActivity::class.java, shadowOf(albums).nextStartedActivity)
        // Waits for the album's "photos" count line before returning.
        TestHost.waitFor { text(album).contains("photos") }
        return album
    }

    private fun albumActions(album: Activity): List<String> {
        album.findViewById<View>(R.id.options).performClick()
        // The options click shows a popup, and its item titles are returned in menu order.
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        return (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    private fun pickAction(title: String) {
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // first throws if no item has this title, and the item's listener is then called directly.
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == title }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
    }

    private fun albumIds(): List<Long> = synchronized(server.lock()) { server.store().getAsJsonArray("photo_albums").map { it.asJsonObject["id"].asLong } }

    @Test
    fun albumsShowInSectionsAndAnAlbumPagesItsPhotos() {
        val albums = fromLauncher("My albums")
        TestHost.waitFor { text(albums).contains("Wall photos") }
        assertTrue(text(albums).startsWith("Mountains\nDrafts\nWall photos\nPhotos with me\n"))
        // 14 items in all, written as a sum of section counts.
        assertEquals(1 + 6 + 1 + 1 + 1 + 4, grid(albums).adapter!!.itemCount)
        assertTrue(photo(albums, "2_53") != null)
        // Computes the first item decoration's offsets for a view into a fresh Rect.
        val offsets = { v: View -> android.graphics.Rect().also { grid(albums).getItemDecorationAt(0).getItemOffsets(it, v, grid(albums), RecyclerView.State()) } }
        // The first album title gets no top offset, while the next one gets a negative one.
        assertEquals(listOf(0, V.a(-3f)), listOf("Mountains", "Drafts").map { offsets(TestHost.findText(albums.window.decorView, it)).top })
        assertEquals(listOf(V.a(2f), V.a(8f)), listOf("1_5", "1_6").map { offsets(photo(albums, it)!!).bottom })

        val album = album("Mountains")
        assertTrue(text(album), text(album).startsWith("Mountains\n32 photos\n"))
        // A 32-photo album shows 30 photos first plus one more item; scrolling to position 30
        // loads the rest, giving 1 + 32.
        assertEquals(1 + 30, grid(album).adapter!!.itemCount)
        photo(album, "1_2")!!.performClick()
        val viewer = ShadowDialog.getLatestDialog().window!!.decorView
        TestHost.waitFor { TestHost.screenText(viewer).contains("Lake at dawn") }
        // The viewer's pv_menu is GONE here.
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.pv_menu).visibility)
        grid(album).scrollToPosition(30)
        TestHost.waitFor { grid(album).adapter!!.itemCount == 1 + 32 }
    }

    @Test
    fun editModeReloadsTheAlbumNewestFirst() {
        val album = album("Mountains")
        album.findViewById<View>(R.id.action_toggle_edit_mode).performClick()
        // In edit mode the list is reloaded newest first: the last photo, 1_32, shows while 1_1 is
        // not on the first page of 30.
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
        // The edit screen is started for a result, with EditAlbumFragment named in the
        // KEY_FRAGMENT extra.
        val editing = shadowOf(album).nextStartedActivityForResult.intent
        assertEquals(EditAlbumFragment::class.java.name, editing.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        val edit = launch(NavigatorActivity::class.java, editing)
        (find(edit.window.decorView) { it is android.widget.EditText } as android.widget.EditText).setText("Crater lake")
        TestHost.findText(edit.window.decorView, "Save").performClick()
        TestHost.waitFor { edit.isFinishing }
        // Hands the edit screen's result back to the album, whose title then changes.
        shadowOf(album).receiveResult(editing, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        assertTrue(text(album).startsWith("Crater lake\n"))
        // Index 1 is the albums list: 0 is MainActivity, 1 the list from fromLauncher, 2 the
        // album, 3 the edit screen.
        val albums = controllers[1].get()
        // By its request code: Robolectric keeps one request per intent filter, and the edit's took the album's.
        shadowOf(albums).callOnActivityResult(shadowOf(albums).nextStartedActivityForResult.requestCode, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        TestHost.waitFor { text(albums).startsWith("Crater lake\n") }

        albumActions(album)
        pickAction("Delete album")
        // Confirms the deletion; the album screen finishes and id 100 disappears from the store.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.waitFor { album.isFinishing }
        assertTrue(100L !in albumIds())
    }

    @Test
    fun pickedPhotosAreUploadedToTheEmptyAlbum() {
        val album = album("Drafts")
        TestHost.waitFor { text(album).contains("There are no photos in this album yet") }
        TestHost.findText(album.window.decorView, "Add photos").performClick()
        // Add photos starts ImagePickerActivity for a result.
        val picker = shadowOf(album).nextStartedActivityForResult.intent
        assertEquals(ImagePickerActivity::class.java.name, picker.component!!.className)

        val file = File.createTempFile("pick", ".jpg").apply { writeBytes(ByteArray(100)) }
        // The picker's answer is a "files" string list holding one 100-byte temp file.
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("files", arrayListOf(file.path)))
        TestHost.waitFor { photo(album, "1_303") != null }
        assertTrue(text(album).contains("1 photo\n"))
        // The stored upload counts more bytes than the 100 in the file.
        assertTrue(synchronized(server.lock()) { server.store().getAsJsonArray("photos").last().asJsonObject["bytes"].asInt } > 100)
    }

    @Test
    fun actionsFollowTheAlbumAndItsOwner() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // An album built with a negative id for owner 1 offers only Copy link.
        val wall = launch(NavigatorActivity::class.java, PhotoAlbumFragment.Builder(1, com.vk.dto.photo.PhotoAlbum(-7, 1, "Wall photos")).createIntent(context))
        assertEquals(listOf("Copy link"), albumActions(wall))
        pickAction("Copy link")
        assertEquals("https://vk.com/album1_00", (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString())

        val concerts = com.vk.dto.photo.PhotoAlbum(200, -10, "Concerts").apply { canUpload = true }
        val community = launch(NavigatorActivity::class.java, PhotoAlbumFragment.Builder(-10, concerts).createIntent(context))
        // Waits until community 10 counts as administered and the album's photos are loaded; an
        // uploadable album then gets the full menu.
        TestHost.waitFor { com.dalsaza.lite.data.Groups.isAdmin(10) && text(community).contains("2 photos") }
        assertEquals(listOf("Add photos", "Edit album", "Delete album", "Copy link"), albumActions(community))
        val others = launch(NavigatorActivity::class.java, PhotoAlbumFragment.Builder(2, com.vk.dto.photo.PhotoAlbum(300, 2, "Trips")).createIntent(context))
        // Another user's album offers only Copy link.
        assertEquals(listOf("Copy link"), albumActions(others))
    }

    @Test
    fun theProfilesPhotoEntryOpensTheAlbums() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val profile = launch(NavigatorActivity::class.java, com.vk.profile.ui.BaseProfileFragment.ProfileFragmentBuilder(1).createIntent(context))
        TestHost.waitFor { TestHost.findText(profile.window.decorView, "Photos") != null }
        (TestHost.findText(profile.window.decorView, "Photos").parent as View).performClick()
        val albums = shadowOf(profile).nextStartedActivity
        assertEquals(com.dalsaza.lite.fragments.photos.PhotoAlbumsFragment::class.java.name, albums.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        // The profile's Photos row opens PhotoAlbumsFragment with the profile's uid 1 in its args.
        assertEquals(1, albums.getBundleExtra(NavigatorActivity.KEY_ARGS)!!.getInt("uid"))
    }

    @Test
    fun newTagsOpenTheTaggedPhoto() {
        val tags = fromLauncher("New tags")
        TestHost.waitFor { photo(tags, "2_53") != null }
        assertTrue(text(tags).startsWith("New tags\n3 photos\n"))
        photo(tags, "2_51")!!.performClick()
        // Tapping a tagged photo opens a screen that starts with the name of whoever tagged it.
        val tagged = launch(NavigatorActivity::class.java, shadowOf(tags).nextStartedActivity)
        assertTrue(text(tagged).startsWith("Tagged by Boris Ivanov\n"))
    }
}
