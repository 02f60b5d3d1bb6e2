package com.vk.wall.post

import android.content.Intent
import android.os.Bundle
import com.dalsaza.lite.Comment
import com.dalsaza.lite.R
import com.vk.api.comments.CommentsOrder
import com.vk.api.wall.WallGet
import com.vk.api.wall.WallGetById
import com.vk.dto.common.data.LikeInfo
import com.vk.dto.newsfeed.entries.Post
import com.vk.newsfeed.holders.CommentsOrderDropdownHolder
import io.reactivex.disposables.CompositeDisposable

/** The post screen's presenter: loads the post, keeps the comments order, and drives the list's paging. */
open class PostPresenter(protected val view: PostViewFragment) : PostViewPresenter {
    var ownerId = 0
        protected set
    var postId = 0
        protected set
    private var post: Post? = null
    private var likes: List<LikeInfo> = emptyList()
    var order = CommentsOrder.OLDEST_FIRST
        private set
    protected val disposables = CompositeDisposable()
    private val orderCallback = object : CommentsOrderDropdownHolder.Callback {
        override fun onOrderSelected(order: CommentsOrder) = setCommentsOrder(order)
    }

    /** Whether the list has the comments order row. */
    open fun hasOrder() = true

    /** The comment whose thread is shown; 0 for the post's comments. */
    open fun threadId() = 0

    override fun setPost(postWithTracePage: Post) {
        post = postWithTracePage
        ownerId = postWithTracePage.ownerId
        postId = postWithTracePage.postId
        view.onCountChanged(view.activity, postWithTracePage.commentsCount)
        setCommentsOrder(order)
    }

    /** Takes the post to show from the intent that opened the screen; post id 0 is the newest on the wall. */
    override fun handleIntent(intent: Intent) {
        ownerId = intent.getIntExtra(PostViewFragment.OWNER_ID, 0)
        postId = intent.getIntExtra(PostViewFragment.POST_ID, 0)
    }

    override fun setCommentsOrder(commentsOrder: CommentsOrder) {
        order = commentsOrder
        if (hasOrder()) view.setOrderDropdown(view.getString(order.titleRes), orderCallback)
        loadComments()
    }

    override fun setLikes(likes: List<LikeInfo>) {
        this.likes = likes
        view.notifyDataChanged()
    }

    override fun saveState(outState: Bundle) {
        outState.putInt(PostViewFragment.OWNER_ID, ownerId)
        outState.putInt(PostViewFragment.POST_ID, postId)
        outState.putInt(ORDER, order.ordinal)
    }

    open fun restoreState(state: Bundle) {
        ownerId = state.getInt(PostViewFragment.OWNER_ID)
        postId = state.getInt(PostViewFragment.POST_ID)
        order = CommentsOrder.values()[state.getInt(ORDER)]
    }

    /** Asks the list for its next page once its last rows come into view (the first comes with the post). */
    override fun onItemsVisible(first: Int, last: Int, total: Int, dx: Int, dy: Int, fromUser: Boolean) {
        if (view.getCurrentOffset() > 0 && last >= total - PRELOAD && !view.isLoading()) {
            view.loadComments("", PAGE_SIZE, emptyList(), view.getCurrentOffset(), false, false, false)
        }
    }

    /** A divider goes under the header and under each comment. */
    override fun needDrawDividerAfter(position: Int) = position == 0 || isCommentPosition(position)

    override fun release() = disposables.clear()

    override fun onDestroy() = release()

    /** Loads the post, then its comments. */
    override fun reload() = loadPost()

    override fun loadPost() {
        val request = if (postId != 0) WallGetById(ownerId, postId) else WallGet(ownerId)
        disposables.add(request.toUiObservable().subscribe({ setPost(it) }, { view.showMessage(it.message ?: "") }))
    }

    override fun loadComments() = view.loadComments("", PAGE_SIZE, emptyList(), 0, false, false, false)

    override fun refresh() = view.refreshList()

    override fun getCommentsCount() = view.getCommentsCount()

    override fun isCommentPosition(position: Int) = view.isCommentVisible(position)

    override fun addComment(comment: Comment) = view.addComment(comment)

    override fun updateComment(comment: Comment) = view.editComment(comment)

    override fun hasComments() = !view.isEmpty()

    /** Shows mentions written as [id1|Name] by their names. */
    override fun formatText(text: CharSequence): CharSequence = MENTION.replace(text) { it.groupValues[1] }

    /** The list's header: the post with its likes and comments counts. */
    open fun headerText(): String {
        val post = post ?: return ""
        return view.getString(R.string.post_header, post.authorName, formatText(post.text),
            if (likes.isEmpty()) post.likesCount else likes.size, view.getCommentsCount())
    }

    /** The poll of the post shown, if it has one. */
    fun poll() = post?.poll

    companion object {
        private const val ORDER = "order"
        const val PAGE_SIZE = 20
        private const val PRELOAD = 3
        private val MENTION = Regex("\\[(?:id|club)\\d+\\|([^\\]]+)]")
    }
}
