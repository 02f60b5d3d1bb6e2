/*
 * Reuses the post screen with a presenter that loads one comment in place of a post, then that
 * comment's replies. The comment id comes in as an intent extra, is saved and restored with the
 * state, and is reported as threadId. loadPost fetches the root comment before it calls
 * loadComments, and headerText stays empty until the root arrives.
 */
package com.vk.wall.thread

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dalsaza.lite.NewsComment
import com.dalsaza.lite.R
import com.vk.api.wall.WallGetComment
import com.vk.wall.post.PostPresenter
import com.vk.wall.post.PostViewActivity
import com.vk.wall.post.PostViewFragment

/** A comment's thread: the comment, its replies paged oldest first, and the reply bar answering in it. */
class CommentThreadFragment : PostViewFragment() {
    override val presenter: PostPresenter = ThreadPresenter()

    /**
     * COMMENT_ID is read back by the presenter's handleIntent.
     */
    class Builder(private val ownerId: Int, private val postId: Int, private val commentId: Int) {
        fun go(context: Context) = context.startActivity(Intent(context, PostViewActivity::class.java)
            .putExtra(OWNER_ID, ownerId).putExtra(POST_ID, postId).putExtra(COMMENT_ID, commentId))
    }

    /** The thread's first comment takes the post's place at the top, and there is no order to choose. */
    private inner class ThreadPresenter : PostPresenter(this@CommentThreadFragment) {
        /**
         * Stays 0 until handleIntent or restoreState sets it.
         */
        private var commentId = 0
        private var root: NewsComment? = null

        override fun hasOrder() = false

        override fun threadId() = commentId

        override fun handleIntent(intent: Intent) {
            // The parent reads its own extras first, then the thread id is taken.
            super.handleIntent(intent)
            commentId = intent.getIntExtra(COMMENT_ID, 0)
        }

        override fun saveState(outState: Bundle) {
            super.saveState(outState)
            outState.putInt(COMMENT_ID, commentId)
        }

        override fun restoreState(state: Bundle) {
            super.restoreState(state)
            commentId = state.getInt(COMMENT_ID)
        }

        override fun loadPost() {
            // On failure the error message is shown, or an empty one if there is none, and no
            // replies are loaded.
            disposables.add(WallGetComment(ownerId, commentId).toUiObservable().subscribe({
                root = it
                // Replies load only once the root is known.
                loadComments()
            }, { view.showMessage(it.message ?: "") }))
        }

        override fun headerText(): String {
            val root = root ?: return ""
            // Author, formatted text and the current comment count.
            return view.getString(R.string.thread_header, root.userName, formatText(root.text), view.getCommentsCount())
        }
    }

    companion object {
        const val COMMENT_ID = "comment_id"
    }
}
