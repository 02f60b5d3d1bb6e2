/*
 * Drives a SearchSegmenter through a paged server search on the stub host, and through a query
 * that is dropped before its delayed search starts. The first test shows local items at once. It
 * then idles the main looper for 400 ms so the delayed search can run, and polls nextOffset to
 * follow each one-hint page. The second test checks that clearing the query inside that pause
 * leaves nothing loading.
 */
package com.dalsaza.lite.ui.util

import android.os.Looper
import com.dalsaza.lite.TestHost
import com.vk.api.search.SearchGetHints
import com.vk.dto.common.Indexable
import com.vk.dto.discover.items.SearchProfileItem
import com.vk.dto.user.UserProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchSegmenterTest {

    @Test
    fun pagesGoByCountUpToTheTotalWithoutLocalDuplicates() {
        val server = TestHost.startServer()
        val boris = UserProfile().apply { uid = 2; fullName = "Boris Ivanov" }
        // With the trailing 1, each finished page in this test moves nextOffset by one: 1, then 2,
        // then 3.
        val segmenter = SearchSegmenter<Indexable>({ q, offset, count -> SearchGetHints(q, offset, count) }, 1).setHeaderTitle("Found")
        segmenter.setItems(listOf(SearchProfileItem(boris, "search_friends", null)))
        segmenter.search("bo")
        // The local item is shown straight away, before any server page arrives.
        assertEquals(1, segmenter.itemCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        TestHost.waitFor { !segmenter.loading && segmenter.nextOffset == 1 }
        assertEquals(Segmenter.Footer.State.Loading, segmenter.getFooter()!!.state)
        // The first server page leaves itemCount at 1, so its hit, which matches the local
        // profile, is not added a second time.
        assertEquals(1, segmenter.itemCount)
        segmenter.loadMore()
        // A second loadMore while the first is still running must not fetch another page, so the
        // wait below expects offset 2.
        segmenter.loadMore()
        TestHost.waitFor { !segmenter.loading && segmenter.nextOffset == 2 }
        // Rows are the local profile, then the header title, then the server hit; rows that are
        // not profiles are compared as the item itself.
        assertEquals(listOf("Boris Ivanov", "Found", "Boris Ivanov Music"), (0 until 3).map { (segmenter.getItem<Any>(it) as? SearchProfileItem)?.profile?.fullName ?: segmenter.getItem(it) })
        segmenter.loadMore()
        TestHost.waitFor { !segmenter.loading && segmenter.nextOffset == 3 }
        // After the third page the footer is gone, so the total has been reached. The four rows
        // are the local item, the header and two server hits.
        assertEquals(null, segmenter.getFooter())
        assertEquals(4, segmenter.itemCount)
        server.stop()
    }

    @Test
    fun aQueryClearedWithinThePauseSendsNoServerSearch() {
        val segmenter = SearchSegmenter<Indexable>({ q, offset, count -> SearchGetHints(q, offset, count) }, 1)
        segmenter.search("bo")
        segmenter.search("", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertFalse(segmenter.loading)
    }
}
