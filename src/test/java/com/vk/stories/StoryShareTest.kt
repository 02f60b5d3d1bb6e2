/*
 * Tests the list of story receivers reached from the editor's Send to button, and the
 * StoryChooseActivityLoader behind it. The loader is built with a block that returns the set {3}.
 * Pages mark some dialogs as selected, and names prefixes those with a plus. names lists
 * communities first, then dialogs; page asks the loader for one page and takes its first emission.
 * The share type is read from the default shared preferences, and the first page is cached until
 * clearCache, so the tests clear the cache before changing the type.
 */
package com.vk.stories

import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.dalsaza.lite.TestHost
import com.vk.core.util.AppContextHolder
import com.vk.dto.group.Group
import com.vk.dto.stories.model.CommonUploadParams
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryEntryExtended
import com.vk.dto.stories.model.StoryOwner
import com.vk.im.engine.ImEngine
import com.vk.navigation.NavigatorActivity
import com.vk.stories.receivers.StoryReceiverTarget
import com.vk.stories.util.StoryChooseActivityLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiStubServer

/** The "send story to" list: from the editor's Send button, and the loader's pages, kinds and filters. */
@RunWith(RobolectricTestRunner::class)
class StoryShareTest {
    private val server: ApiStubServer = TestHost.startServer()
    private val loader = StoryChooseActivityLoader(ImEngine.instance()) { setOf(3) }

    @After
    fun stop() = server.stop()

    private fun names(target: StoryReceiverTarget) =
            target.groups.map { it.name } + target.dialogs.map { if (it.selected) "+" + it.name else it.name }

    private fun page(offset: Int, size: Int, query: String? = null, params: CommonUploadParams? = null) =
            names(loader.loadReceiverTargets(offset, params, query, size).blockingFirst())

    /**
     * commit writes synchronously, so the next load already sees the new type.
     */
    private fun type(type: String) = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context).edit()
            .putString("stories_share_dialogs_type", type).commit()

    @Test
    fun sendToListsCommunitiesAndDialogsPicksAndSearches() {
        val main = Robolectric.buildActivity(com.dalsaza.lite.MainActivity::class.java).setup()
        main.get().onItemClick(null, null, com.dalsaza.lite.R.id.menu_story_editor)
        val editor = Robolectric.buildActivity(NavigatorActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        TestHost.findText(editor.get().window.decorView, "Send to").performClick()
        val screen = Robolectric.buildActivity(StoryChooseActivity::class.java, shadowOf(editor.get()).nextStartedActivity).setup()
        val root = screen.get().window.decorView
        TestHost.waitFor { TestHost.screenText(root).contains("Music lovers\nOld archive\nPhoto club\nBoris Ivanov\nGleb Orlov\nBook club\nVera Sokolova\nDina Kuznetsova\n") }
        val list = ((root as ViewGroup).getChildAt(0) as ViewGroup).let { findList(it) }
        // The dialog is clicked at its adapter position, found by its label.
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == "Vera Sokolova" }, 0)
        // A chosen dialog is then labelled with a check mark at the same position, 6.
        assertEquals("✓ Vera Sokolova", list.adapter.getItem(6))
        val search = ((root as ViewGroup).getChildAt(0) as ViewGroup).let { find(it) }
        search.setText("book")
        // Searching filters the dialogs, and the selected dialog drops out of view while it does
        // not match.
        TestHost.waitFor { TestHost.screenText(root).let { it.contains("Photo club\nBook club\n") && !it.contains("Vera") } }
        search.setText("")
        // Clearing the search brings back the full list, with the earlier selection kept.
        TestHost.waitFor { TestHost.screenText(root).contains("Book club\n✓ Vera Sokolova\n") }
        screen.destroy()
        editor.destroy()
        main.destroy()
    }

    /**
     * Same depth-first pattern as find: firstNotNullOf throws when a subtree has no list, and
     * runCatching turns that into null for the parent.
     */
    private fun findList(view: ViewGroup): android.widget.ListView = (0 until view.childCount).map { view.getChildAt(it) }
            .firstNotNullOf { it as? android.widget.ListView ?: (it as? ViewGroup)?.let { g -> runCatching { findList(g) }.getOrNull() } }

    private fun find(view: ViewGroup): EditText = (0 until view.childCount).map { view.getChildAt(it) }
            .firstNotNullOf { it as? EditText ?: (it as? ViewGroup)?.let { g -> runCatching { find(g) }.getOrNull() } }

    @Test
    fun laterPagesSearchPeersAndCarryNoCommunities() {
        // Communities come only with the first page. Offset 2 returns dialogs alone, and offset 4
        // is past the end, which gives an empty list.
        assertEquals(listOf("Music lovers", "Old archive", "Photo club", "Boris Ivanov", "Gleb Orlov"), page(0, 2))
        assertEquals(listOf("Book club", "+Vera Sokolova"), page(2, 2))
        assertEquals(emptyList<String>(), page(4, 2))
        // With a query, the first page still lists every community but only the dialogs that
        // match.
        assertEquals(listOf("Music lovers", "Old archive", "Photo club", "+Vera Sokolova"), page(0, 2, "vera"))
    }

    @Test
    fun theFirstPageFollowsTheShareTypeAndIsCached() {
        assertEquals(listOf("Boris Ivanov", "Gleb Orlov", "Book club", "+Vera Sokolova", "Dina Kuznetsova"), page(0, 5).drop(3))
        val first = loader.loadDialogs(null, 0, 5)
        // A null query and an empty query return the very same object, so the cache treats both as
        // no query; after clearCache a new object is made.
        assertSame(first, loader.loadDialogs("", 0, 5))
        loader.clearCache()
        assertNotSame(first, loader.loadDialogs(null, 0, 5))
        loader.clearCache()
        type("hints")
        // The hints type gives a different set of dialogs from the default.
        assertEquals(listOf("Boris Ivanov", "Dina Kuznetsova"), page(0, 5).drop(3))
        loader.clearCache()
        type("last_dialogs")
        // The last_dialogs type keeps to the page size of 2.
        assertEquals(listOf("Boris Ivanov", "Gleb Orlov"), page(0, 2).drop(3))
    }

    @Test
    fun theSharedStorysCommunityIsLeftOut() {
        val owner = Group().apply { id = 14 }
        // A story owned by community 14, whose owner id is -14, leaves the third community out of
        // the list.
        val params = CommonUploadParams(StoryEntryExtended(StoryEntry(1, -14, null, true), StoryOwner(null, owner)))
        assertEquals(listOf("Music lovers", "Old archive", "Boris Ivanov"), page(0, 1, params = params))
    }
}
