/*
 * Drives the search screen under Robolectric, opening it from MainActivity's "Search" entry and
 * typing into its EditText. Friend matches show right after the main looper idles; server results
 * appear after 400 ms of looper time plus a wait for their text. Rows and their badge icons are
 * located by walking the view tree. Server-side effects (stats events, recents, friends, groups)
 * are read from the stub server's store under its lock. The tall screen qualifier lets more rows
 * fit, since find only sees rows that exist as child views.
 */
package com.vk.search

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.TestHost
import com.vk.im.ui.fragments.ChatFragment
import com.vk.navigation.NavigatorActivity
import com.vk.profile.ui.BaseProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class SearchScreenTest {
    /**
     * Each test gets a new instance and so a new server. stop() shuts it down unless the test
     * already did.
     */
    private val server = TestHost.startServer()
    private lateinit var screen: FragmentActivity
    private lateinit var root: View
    private var stopped = false

    @After
    fun stop() {
        if (!stopped) server.stop()
    }

    /** Opens the screen of the launcher's menu entry. */
    private fun openFromLauncher(entry: String): FragmentActivity {
        // The click goes to the parent of the entry's text view, which is the clickable row.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (TestHost.findText(main.window.decorView, entry).parent as View).performClick()
        // Robolectric records the intent MainActivity started without launching anything. The
        // navigator activity is built from that intent.
        return Robolectric.buildActivity(NavigatorActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun search(query: String) {
        screen = openFromLauncher("Search")
        root = screen.window.decorView
        (find { it is EditText } as EditText).setText(query)
        // Runs pending main-thread work so the text change is handled before the test checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun find(test: (View) -> Boolean): View = all(root).first(test)

    /**
     * Lists the view and all its descendants depth-first, parent before children, so find returns
     * the first match in that order.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * A row is a direct child of the RecyclerView that contains the name's text.
     */
    private fun row(name: String) = find { it.parent is RecyclerView && TestHost.findText(it, name) != null }

    /**
     * The badge's contentDescription names its current action, which the tests use to follow state
     * changes.
     */
    private fun badge(name: String) = row(name).findViewById<ImageView>(R.id.search_user_badges)

    private fun serverSearch(text: String) {
        // Advances the main looper's clock by 400 ms so delayed tasks posted within that time run,
        // then waits for the expected text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        TestHost.waitFor { TestHost.screenText(root).contains(text) }
    }

    /**
     * Counts stats_events entries whose field under key equals value. It gives 0 when the array
     * does not exist yet.
     */
    private fun events(value: String, key: String = "action") = synchronized(server.lock()) {
        server.store().getAsJsonArray("stats_events")?.count { it.asJsonObject.get(key)?.asString == value } ?: 0
    }

    @Test
    fun friendsMatchAtOnceThenServerResultsOpenProfilesAndLinks() {
        search("bo")
        TestHost.waitFor { TestHost.screenText(root).contains("Boris Ivanov") }
        // Only local friend matches are shown so far; the global section has not arrived.
        assertFalse(TestHost.screenText(root).contains("Global search"))
        serverSearch("Boris Ivanov Music")
        // Fixes the order: query, friend row, the "Global search" header, then server results, a
        // link, and further entries.
        assertTrue(TestHost.screenText(root).startsWith("bo\nBoris Ivanov\nGlobal search\nBoris Ivanov Music\nhttps://dalsaza.example/boris-trip\nDalsaza"))
        assertEquals("Write message", badge("Boris Ivanov").contentDescription)

        row("Boris Ivanov Music").performClick()
        val profile = shadowOf(screen).nextStartedActivity
        assertEquals(-21, profile.getBundleExtra(NavigatorActivity.KEY_ARGS)!!.getInt(BaseProfileFragment.ProfileFragmentBuilder.UID))
        assertEquals("search_global", profile.getBundleExtra(NavigatorActivity.KEY_ARGS)!!.getString(BaseProfileFragment.ProfileFragmentBuilder.SOURCE))
        // The tap event and the recents entry are written asynchronously, so both are awaited
        // before recents is read.
        TestHost.waitFor { events("tap") == 1 && synchronized(server.lock()) { server.store().has("search_recents") } }
        assertEquals(-21, server.store().getAsJsonArray("search_recents")[0].asInt)

        TestHost.findText(root, "https://dalsaza.example/boris-trip")!!.performClick()
        val link = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://dalsaza.example/boris-trip", link.dataString)
    }

    @Test
    fun badgeAddsAFriendThenWritesAndAFailedJoinShowsTheError() {
        search("cla")
        serverSearch("Clara Smirnova")
        assertEquals("Add to friends", badge("Clara Smirnova").contentDescription)
        badge("Clara Smirnova").performClick()
        TestHost.waitFor { badge("Clara Smirnova").contentDescription == "Write message" }
        // Adding a friend puts id 3 into the first user's friends list on the server. The chat
        // opened next uses the same 3 as its dialog id.
        assertTrue(server.store().getAsJsonArray("users")[0].asJsonObject.getAsJsonArray("friends").contains(com.google.gson.JsonPrimitive(3)))
        badge("Clara Smirnova").performClick()
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(ChatFragment::class.java.name, chat.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        assertEquals(3, chat.getBundleExtra(NavigatorActivity.KEY_ARGS)!!.getInt(ChatFragment.ARG_DIALOG_ID))
        TestHost.waitFor { events("add_friends") == 1 && events("send_message") == 1 }

        (find { it is EditText } as EditText).setText("support")
        serverSearch("Support team")
        assertEquals("Open profile", badge("Support team").contentDescription)
        // The group is deleted on the server so that joining fails. The toast shows the server's
        // error and the badge keeps "Open profile".
        synchronized(server.lock()) { server.store().getAsJsonArray("groups").remove(0) }
        badge("Support team").performClick()
        TestHost.waitFor { events("join_group") == 1 && ShadowToast.getTextOfLatestToast() == "Invalid group id" }
        assertEquals("Open profile", badge("Support team").contentDescription)
    }

    @Test
    fun anEmptyQueryListsPeopleYouMayKnowAndFriendRowsReportTheQuery() {
        search("")
        TestHost.waitFor { TestHost.screenText(root).contains("Boris Ivanov\nClara Smirnova\nDenis Orlov\nVera Smirnova") }
        // The recommendation shows are counted under key "e", three of them here.
        TestHost.waitFor { events("show_user_rec", "e") == 3 }
        (find { it is EditText } as EditText).setText("bo")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(TestHost.screenText(root).contains("Clara"))
        badge("Boris Ivanov").performClick()
        // Tapping a friend row's badge reports the query that was typed, here "bo".
        TestHost.waitFor { events("bo", "query") == 1 }
    }

    @Test
    fun anAddedSuggestionReportsItsTypeAndOffersToWrite() {
        search("")
        TestHost.waitFor { TestHost.screenText(root).contains("Clara Smirnova") }
        badge("Clara Smirnova").performClick()
        TestHost.waitFor { badge("Clara Smirnova").contentDescription == "Write message" && events("add_friends") == 1 }
        // The add_friends event from a suggestion carries type "user".
        assertEquals(1, events("user", "type"))
    }

    @Test
    fun aFailedServerSearchShowsItsErrorInTheFooter() {
        search("zz")
        // The server stops after the query is typed, so the server search fails and its error
        // shows in the footer.
        server.stop()
        stopped = true
        serverSearch("Something went wrong")
    }
}
