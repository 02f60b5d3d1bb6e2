/*
 * Robolectric tests that find a YouTube link on the stub server and add it to "my videos". The
 * first test starts from the launcher entry and checks that an unknown link shows "Video not
 * found". It then adds a known link, checks that the button becomes a disabled "In my videos", and
 * checks the server's last stored video. It then adds a second external video that the test puts
 * into the store under the server lock. The second test opens the screen directly. After the
 * search, the server records user 1 as having added the video, and the add must fail with the
 * "already added" toast.
 */
package com.vk.video.youtube

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.TestHost
import com.google.gson.JsonPrimitive
import com.vk.navigation.NavigatorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class VideoYoutubeTest {
    /**
     * The link the stub server resolves to "Altai in four minutes".
     */
    private val link = "https://www.youtube.com/watch?v=altai4min"

    @Test
    fun aFoundLinkIsAddedToMyVideosOnce() {
        val server = TestHost.startServer()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (TestHost.findText(main.window.decorView, "Add YouTube video")!!.parent as View).performClick()
        // Builds the navigator activity from the intent the launcher started; the search field is
        // the first child of its fragment's root.
        val root = (Robolectric.buildActivity(NavigatorActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().fragment!!.view as ViewGroup)
        val input = root.getChildAt(0) as EditText
        input.setText("https://www.youtube.com/watch?v=none")
        TestHost.findText(root, "Find video")!!.performClick()
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == "Video not found" }

        input.setText(link)
        TestHost.findText(root, "Find video")!!.performClick()
        // The title must come directly before the add button's label in the screen text.
        TestHost.waitFor { TestHost.screenText(root).contains("Altai in four minutes\nAdd to my videos") }
        TestHost.findText(root, "Add to my videos")!!.performClick()
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == "Video \"Altai in four minutes\" added to my videos" }
        assertFalse((TestHost.findText(root, "In my videos") as Button).isEnabled)
        // The server thread changes the store, so it is read under the server's lock.
        val mine = synchronized(server.lock()) { server.store().getAsJsonArray("videos").last().asJsonObject }
        // Comparing a pair checks the title and owner 1 in one assertion.
        assertEquals("Altai in four minutes" to 1, mine.get("title").asString to mine.get("owner_id").asInt)

        synchronized(server.lock()) {
            // A deep copy of an existing external video keeps every field the server needs. The
            // id, title and link are then overridden and added_by is emptied, so no user has added
            // the new entry.
            val other = server.store().getAsJsonArray("external_videos")[0].asJsonObject.deepCopy()
            other.addProperty("id", 901); other.addProperty("title", "Baikal ice"); other.addProperty("link", "https://youtu.be/baikal")
            other.add("added_by", com.google.gson.JsonArray())
            server.store().getAsJsonArray("external_videos").add(other)
        }
        input.setText("https://youtu.be/baikal")
        TestHost.findText(root, "Find video")!!.performClick()
        TestHost.waitFor { TestHost.screenText(root).contains("Baikal ice\nAdd to my videos") }
        TestHost.findText(root, "Add to my videos")!!.performClick()
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == "Video \"Baikal ice\" added to my videos" }
        server.stop()
    }

    @Test
    fun addingAVideoAlreadyAddedShowsTheError() {
        val server = TestHost.startServer()
        // Opens the screen from the fragment builder's intent, without the launcher.
        val screen = Robolectric.buildActivity(NavigatorActivity::class.java, VideoYoutubeFragment.Builder().createIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup().get()
        val fragment = screen.fragment as VideoYoutubeFragment
        ((fragment.view as ViewGroup).getChildAt(0) as EditText).setText(link)
        TestHost.findText(fragment.view, "Find video")!!.performClick()
        // The server is changed only after the app has found the video, so only the add request
        // sees user 1 in added_by.
        TestHost.waitFor { fragment.video != null }
        synchronized(server.lock()) { server.store().getAsJsonArray("external_videos")[0].asJsonObject.getAsJsonArray("added_by").add(JsonPrimitive(1)) }
        TestHost.findText(fragment.view, "Add to my videos")!!.performClick()
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == "This video is already added" }
        // A failed add must leave the fragment's added flag false.
        assertFalse(fragment.videoAdded)
        server.stop()
    }
}
