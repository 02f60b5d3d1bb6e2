/*
 * Robolectric tests that each open one post screen from the launcher and check what the comment
 * list shows and what the server stores. The server starts in the field initialiser, and @After
 * closes the screen. Tests seed or read the server's JSON store, act through PostScreen's click
 * and input helpers, and poll with TestHost.waitFor until asynchronous loads land. The last test
 * also calls PaginationDelegateFactory directly with the live post fragment.
 */
package com.vk.wall

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.TestHost
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.vk.lists.PaginationHelper
import com.vk.wall.pagination.DefaultPaginationDelegate
import com.vk.wall.pagination.PaginationDelegateFactory
import com.vk.wall.pagination.ThreadPaginationDelegate
import com.vk.wall.pagination.WallPaginationDelegate
import com.vk.wall.post.PostViewFragment
import com.vk.wall.thread.CommentThreadFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu

/** The post screen from the launcher: comments paged from the stand-in server, replies, threads and the order. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PostViewTest {
    /**
     * JUnit builds a new test-class instance for each test, so every test gets its own server and
     * screen.
     */
    private val screen = PostScreen(TestHost.startServer())

    @After
    fun close() = screen.close()

    /**
     * The stickers keyboard's RecyclerView is excluded by its adapter type, so the match is always
     * the comment list.
     */
    private fun list() = PostScreen.find(screen.root) { it is RecyclerView && it.adapter !is com.vk.stickers.StickersKeyboardAdapter } as RecyclerView

    @Test
    fun thePostShowsItsCommentsAPageAtATime() {
        // Holding the server's lock keeps it from reading wall_comments while the 25 entries are
        // added.
        synchronized(screen.server.lock()) {
            val comments = screen.server.store().getAsJsonArray("wall_comments")
            // The seeded comments have ids 101 to 125 and are all top-level on post 1 of owner 1.
            // With them the header counts 29, so the post already had 29 - 25 = 4 comments.
            for (i in 1..25) comments.add(JsonObject().apply {
                addProperty("id", 100 + i); addProperty("owner_id", 1); addProperty("post_id", 1); addProperty("from_id", 2)
                addProperty("text", "Comment $i"); add("parents_stack", JsonArray())
            })
        }
        screen.openFromLauncher()
        assertTrue(screen.text(), screen.text().contains("Anna Petrova\nOur trip to the mountains\n♥ 4 · comments: 29\nOldest first ▾\nBoris Ivanov\nGreat photos!\nReply\nVera Smirnova\nWhere is this?\nReply\n2 replies\n"))
        // There are 2 rows ahead of the comments, then a first page of 20 comments, then no
        // further rows, because paging has not yet reached the end.
        assertEquals(2 + 20 + 0, list().adapter!!.itemCount)
        // A comment sent before the last page joins the list once, also when paging reaches it.
        screen.input().setText("Mine")
        screen.click("Send")
        // The sent comment is added to the loaded list at once, giving 2 + 21 rows before the last
        // page is fetched.
        TestHost.waitFor { list().adapter!!.itemCount == 2 + 21 }

        list().scrollToPosition(22)
        // 28 comment rows are 27 top-level comments plus Mine once. The 29 counted include the 2
        // replies shown only in the thread. A duplicate of Mine would give 2 + 29.
        TestHost.waitFor { list().adapter!!.itemCount == 2 + 28 }
        list().scrollToPosition(29)
        // Comment 25, the last one seeded, appears only after scrolling to the final row.
        TestHost.waitFor { screen.text().contains("Comment 25") }
    }

    @Test
    fun aReplyAndACommentAreSentFromTheReplyBar() {
        screen.openFromLauncher()
        // The first Reply link belongs to Boris Ivanov's comment, which is listed first in
        // oldest-first order.
        screen.click("Reply")
        assertTrue(screen.text().contains("Reply to Boris Ivanov ✕"))
        assertEquals("Boris, ", screen.input().text.toString())
        screen.input().append("thank you")
        screen.click("Send")
        TestHost.waitFor { screen.text().contains("Anna Petrova → Boris Ivanov\nBoris, thank you") }
        val reply = screen.storedComments().last()
        // Boris's comment has id 11. The reply records it both as reply_to_comment and as the
        // first entry of parents_stack.
        assertEquals(listOf(11, 11), listOf(reply["reply_to_comment"].asInt, reply["parents_stack"].asJsonArray[0].asInt))
        // Sending clears the input and closes the reply bar, so the next send goes out as a plain
        // comment.
        assertTrue(screen.input().text.isEmpty() && !screen.text().contains("Reply to"))

        screen.input().setText("Nice")
        screen.click("Send")
        TestHost.waitFor { screen.text().contains("Anna Petrova\nNice\n") }
        assertEquals(0, screen.storedComments().last()["parents_stack"].asJsonArray.size())
    }

    @Test
    fun aThreadShowsItsRepliesAndAnswersInIt() {
        screen.openFromLauncher()
        screen.click("2 replies")
        // The tap starts the thread's activity, and a second PostScreen on the same server opens
        // it from the started intent.
        val thread = PostScreen(screen.server).open(shadowOf(screen.activity).nextStartedActivity, "Thanks!")
        assertTrue(thread.text(), thread.text().startsWith("Vera Smirnova\nWhere is this?\nreplies: 2\nAnna Petrova\nVera, in the Altai\nReply\nVera Smirnova → Anna Petrova\nThanks!"))
        thread.input().setText("You are welcome")
        thread.click("Send")
        TestHost.waitFor { thread.text().contains("Anna Petrova\nYou are welcome") }
        // The first screen reads the same server store that the thread screen posted to.
        assertEquals(12, screen.storedComments().last()["reply_to_comment"].asInt)
    }

    @Test
    fun theOrderChoosesHowCommentsArePaged() {
        screen.openFromLauncher()
        screen.click("Oldest first ▾")
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The menu item is clicked by calling the popup's listener through its shadow. Item 1 is
        // the newest-first choice.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(1))
        // Newest first puts Vera's comment ahead of Boris's, the reverse of the order seen on
        // opening.
        TestHost.waitFor { screen.text().contains("Newest first ▾\nVera Smirnova\nWhere is this?\nReply\n2 replies\nBoris Ivanov\nGreat photos!") }

        val helper = PaginationHelper(screen.activity.fragmentManager.fragments[0] as PostViewFragment, 20)
        val post = screen.activity.fragmentManager.fragments[0] as CommentsListView<*>
        // The factory picks a delegate by order and view: order 0 on the post view gives the wall
        // delegate, order 1 gives the default delegate, and a thread view gives the thread
        // delegate.
        assertTrue(PaginationDelegateFactory.INSTANCE.create(0, post, helper) is WallPaginationDelegate)
        assertTrue(PaginationDelegateFactory.INSTANCE.create(1, post, helper) is DefaultPaginationDelegate)
        assertTrue(PaginationDelegateFactory.INSTANCE.create(0, CommentThreadFragment(), helper) is ThreadPaginationDelegate)
        try {
            // A view that is neither the post fragment nor a thread must make create throw
            // IllegalArgumentException. If it returns, the next line fails the test.
            PaginationDelegateFactory.INSTANCE.create(0, object : CommentsListView<Any> {}, helper)
            throw AssertionError("no delegate for other views")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
