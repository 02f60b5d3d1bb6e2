/*
 * Shows a post and its comments in one RecyclerView: a header row, an optional order row, one row
 * per comment, and a status row while a status text is set. PostPresenter loads the post and the
 * order and then calls loadComments. From offset 0 this picks a PaginationDelegate for the order
 * and reloads the PaginationHelper; pages come back through loadPage to onPageLoaded or
 * onPageError. There the delegate moves the paging and the comments list is rebuilt. Scrolling
 * reports the visible rows to the presenter, which asks for further pages. The reply bar sends
 * comments through createComment, and the server's copy joins the list through the presenter.
 */
@file:Suppress("DEPRECATION")

package com.vk.wall.post

import android.app.AlertDialog
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.Comment
import com.dalsaza.lite.NewsComment
import com.dalsaza.lite.R
import com.dalsaza.lite.api.wall.GetCommentsResult
import com.dalsaza.lite.attachments.StickerAttachment
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.ui.holder.comment.BaseCommentViewHolder
import com.vk.api.wall.WallCreateComment
import com.vk.api.wall.WallDeleteComment
import com.vk.api.wall.WallGetComment
import com.vk.api.wall.WallGetComments
import com.vk.core.util.ToastUtils
import com.vk.dto.common.Attachment
import com.vk.lists.PaginationHelper
import com.vk.log.L
import com.vk.navigation.ActivityLauncher
import com.vk.newsfeed.holders.CommentsOrderDropdownHolder
import com.vk.sharing.Picking
import com.vk.sharing.target.Target
import com.vk.wall.CommentActionsMenuBuilder
import com.vk.wall.CommentDisplayItem
import com.vk.wall.CommentsListContract
import com.vk.wall.CommentsListView
import com.vk.wall.pagination.PaginationDelegate
import com.vk.wall.pagination.PaginationDelegateFactory
import com.vk.wall.replybar.ReplyBar
import com.vk.wall.replybar.ReplyBarContract
import com.vk.wall.thread.CommentThreadFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import me.grishka.appkit.views.DividerItemDecoration

/**
 * A post with its comments, paged from the server in the presenter's order, and the reply bar that
 * sends comments and stickers.
 */
open class PostViewFragment : Fragment(), CommentsListContract, CommentsListView<PostViewPresenter>, ActivityLauncher {
    /**
     * Created together with the fragment and before handleIntent, which fills its owner and post
     * ids; a subclass may give its own.
     */
    protected open val presenter: PostPresenter = PostPresenter(this)
    private var orderTitle: String? = null
    private var orderCallback: CommentsOrderDropdownHolder.Callback? = null
    /**
     * Comments in display order; the row of comments[i] is firstCommentPosition() + i, and every
     * lookup by row converts back that way.
     */
    private val comments = ArrayList<NewsComment>()
    /**
     * The count shown in the header, set from the post, from each loaded page, and by each local
     * add or remove. It can differ from comments.size while pages are still unloaded.
     */
    private var commentsCount = 0
    private var canPost = true
    /**
     * Text of the trailing status row (loading, empty or error); null removes that row.
     */
    private var status: String? = null
    private val helper = PaginationHelper(this, PostPresenter.PAGE_SIZE)
    /**
     * Chosen by loadComments from offset 0; loadPage and onPageLoaded use it with !!, so it must
     * be set before any page is asked for.
     */
    private var delegate: PaginationDelegate? = null
    private val adapter = Adapter()
    private var replyBar: ReplyBarContract? = null
    private val disposables = CompositeDisposable()

    /** Opens the post; post id 0 is the newest post on the owner's wall. */
    class Builder(private val ownerId: Int, private val postId: Int) {
        // PostViewActivity reads these extras through the fragment's handleIntent.
        fun go(context: Context) = context.startActivity(
            Intent(context, PostViewActivity::class.java).putExtra(OWNER_ID, ownerId).putExtra(POST_ID, postId))
    }

    /**
     * The activity calls this before adding the fragment, so the presenter knows the post before
     * onViewCreated calls reload.
     */
    fun handleIntent(intent: Intent) = presenter.handleIntent(intent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super<Fragment>.onCreate(savedInstanceState)
        // After a re-creation the activity adds no new fragment, so the ids and the order come
        // back from the bundle instead of the intent.
        savedInstanceState?.let { restoreState(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // The presenter decides which rows get a divider below them.
        list.addItemDecoration(DividerItemDecoration(R.attr.separator_common, 1).setProvider(presenter))
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layout = recyclerView.layoutManager as LinearLayoutManager
                // Every scroll reports the visible range and the item count; the presenter decides
                // whether the next page is due.
                presenter.onItemsVisible(layout.findFirstVisibleItemPosition(), layout.findLastVisibleItemPosition(),
                    adapter.itemCount, dx, dy, false)
            }
        })
        // Height 0 with weight 1 lets the list take whatever space the reply bar leaves.
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val bar = ReplyBar(context, this)
        // setReplyBar also passes the thread id to the bar; the bar's saved state is restored
        // after that.
        setReplyBar(bar)
        savedInstanceState?.let { bar.restoreState(it) }
        root.addView(bar.view)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts from the post: setPost sets the count and the order, and setting the
        // order loads the first page.
        presenter.reload()
    }

    override fun onStart() {
        super.onStart()
        replyBar?.onStart()
    }

    override fun onResume() {
        super<Fragment>.onResume()
        CommentsListContract.CommentsListContractDefaults.onResume(this)
    }

    override fun onPause() {
        super<Fragment>.onPause()
        CommentsListContract.CommentsListContractDefaults.onPause(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.saveState(outState)
        replyBar?.onSaveInstanceState(outState)
    }

    /**
     * Stops the bar, the presenter's requests, the paging and this fragment's own requests
     * together with the view, so their answers no longer reach a list that is gone.
     */
    override fun onDestroyView() {
        replyBar?.onDestroy()
        presenter.release()
        helper.dispose()
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super<Fragment>.onDestroy()
    }

    /**
     * With the order row, comments start at row 2 (header 0, order 1); without it they start at
     * row 1.
     */
    private fun firstCommentPosition() = if (presenter.hasOrder()) 2 else 1

    /**
     * For example, with the order row and 3 comments, rows 2, 3 and 4 are comments and row 5 is
     * the status row, if there is one.
     */
    private fun isCommentPosition(position: Int) = position >= firstCommentPosition() && position < firstCommentPosition() + comments.size

    /** Puts a new comment where the order has it: first when newest first, else last. */
    override fun addComment(comment: Comment) {
        // A new comment goes to the top only in a post's list (thread id 0) whose order has a
        // non-zero ordinal; in a thread it always goes last.
        val newest = presenter.order.ordinal != 0 && presenter.threadId() == 0
        comments.add(if (newest) 0 else comments.size, comment as NewsComment)
        // Clearing the status drops an empty-list row once a comment exists; setCommentsCount then
        // redraws everything.
        status = null
        setCommentsCount(commentsCount + 1)
    }

    override fun editComment(comment: Comment) {
        val index = comments.indexOfFirst { it.id == comment.id }
        // A comment that isn't among the loaded ones is ignored.
        if (index < 0) return
        comments[index] = comment as NewsComment
        adapter.notifyItemChanged(firstCommentPosition() + index)
    }

    override fun bindComment(position: Int, newsComment: NewsComment, baseCommentViewHolder: BaseCommentViewHolder) {
        // The replied-to comment is shown with this one only when it is loaded and is not the
        // comment whose thread this is.
        val replyItem = comments.firstOrNull { it.id == newsComment.replyToComment && it.id != presenter.threadId() }
        baseCommentViewHolder.bind(CommentDisplayItem(newsComment, replyItem), this)
    }

    /** Reply on every comment where replies are open; delete on one's own comments and on everything on one's own wall. */
    override fun buildActionsMenu(newsComment: NewsComment): CommentActionsMenuBuilder {
        val builder = CommentActionsMenuBuilder()
        if (isReplyEnabled()) builder.add(R.string.comment_reply) { replyToComment(newsComment) }
        // Delete is offered on the current user's own comments, and on every comment when the
        // wall's owner id equals the current user's id; it asks for confirmation first.
        val me = VKAccountManager.getCurrent().uid
        if (newsComment.uid == me || presenter.ownerId == me) {
            builder.add(R.string.comment_delete) { confirmAction(activity) { removeComment(newsComment) } }
        }
        return builder
    }

    override fun replyToComment(comment: Comment) {
        replyBar?.showComment(comment as NewsComment, true, true)
    }

    override fun confirmAction(context: Context, function: () -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(R.string.comment_confirm)
            .setPositiveButton(android.R.string.ok) { _, _ -> function() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Sends a comment with the text, or with the sticker among the attachments, as a reply to the
     * comment the reply bar answers (in a thread, by default to its first comment). It joins the
     * list once the server has it; the one returned is the comment as sent.
     */
    override fun createComment(userId: Int, text: String, attachments: ArrayList<Attachment>): Comment {
        // Only the first sticker attachment is sent; with none, sticker id 0 goes.
        val sticker = attachments.filterIsInstance<StickerAttachment>().firstOrNull()?.sticker
        // Without a comment picked in the reply bar this is threadId, which is 0 on a post's own
        // screen.
        val replyTo = replyBar?.comment?.id ?: presenter.threadId()
        val ownerId = presenter.ownerId
        // The id the create call yields is fetched again with WallGetComment, so the list gets the
        // server's version, on the main thread. A failure shows its message as a toast, or an
        // empty one.
        disposables.add(WallCreateComment(ownerId, presenter.postId, text, replyTo, sticker?.id ?: 0).toObservable()
            .flatMap { WallGetComment(ownerId, it).toObservable() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ presenter.addComment(it) }, { showMessage(it.message ?: "") }))
        // A local copy with id 0 and the current time in seconds; it isn't added to the list, only
        // the fetched copy is.
        return NewsComment(0, userId, text, System.currentTimeMillis() / 1000, sticker, replyTo, 0, "", null)
    }

    override fun removeComment(comment: Comment) {
        // The row is removed only after the server confirms, and the index is looked up at that
        // moment because the list may have changed meanwhile. If the comment is gone by then,
        // nothing changes.
        disposables.add(WallDeleteComment(presenter.ownerId, comment.id).toUiObservable().subscribe({
            val index = comments.indexOfFirst { it.id == comment.id }
            if (index >= 0) removeCommentAt(firstCommentPosition() + index)
        }, { showMessage(it.message ?: "") }))
    }

    override fun getCommentsCount() = commentsCount

    override fun getCurrentOffset() = helper.nextOffset

    override fun getItemCount() = adapter.itemCount

    override fun getActivityLauncher(): ActivityLauncher = this

    /** This list is not searched. */
    override fun getSearchQuery(): String? = null

    /**
     * Only a comment row whose author is the current user can be edited; header, order and status
     * rows never can.
     */
    override fun canEditComment(position: Int) =
        isCommentPosition(position) && comments[position - firstCommentPosition()].uid == VKAccountManager.getCurrent().uid

    override fun isCommentVisible(position: Int) =
        isCommentPosition(position) && shouldShowItem(CommentDisplayItem(comments[position - firstCommentPosition()], null))

    /**
     * Empty only when nothing is loaded and the paging has no more pages.
     */
    override fun isEmpty() = comments.isEmpty() && !helper.hasMore

    override fun isLoading() = helper.isLoading

    override fun isReplyEnabled() = canPost

    /**
     * Loads count comments from targetOffset: from 0 the list starts again, paged the way the
     * presenter's order and this screen call for; further on, the next page joins the list.
     */
    override fun loadComments(s: String, count: Int, attachments: List<Attachment>, targetOffset: Int, pregroup: Boolean,
                              preloadFromCache: Boolean, autoRequery: Boolean) {
        // From 0 a new delegate is made for the current order, so a changed sort takes effect, and
        // the loading status shows. Further on, only a request at exactly nextOffset loads, and
        // any other offset is dropped.
        if (targetOffset == 0) {
            delegate = PaginationDelegateFactory.INSTANCE.create(presenter.order.ordinal, this, helper)
            showProgress()
            helper.reload()
        } else if (targetOffset == helper.nextOffset) {
            helper.loadNext()
        }
    }

    override fun notifyDataChanged() = adapter.notifyDataSetChanged()

    override fun onCountChanged(context: Context, count: Int) = setCommentsCount(count)

    /** What was picked in the share sheet goes nowhere from a comments list. */
    override fun onPicked(picking: Picking) {}

    override fun onShareTarget(target: Target) {
        replyBar?.shareTo(target)
    }

    override fun refreshList() = presenter.loadComments()

    override fun removeCommentAt(position: Int) {
        // position is a row, so the header rows are subtracted to reach the list index.
        comments.removeAt(position - firstCommentPosition())
        setCommentsCount(commentsCount - 1)
    }

    override fun restoreState(savedInstanceState: Bundle) = presenter.restoreState(savedInstanceState)

    override fun setCommentsCount(commentsCount: Int) {
        this.commentsCount = commentsCount
        // Every count change redraws the whole list, including the header that shows the count.
        adapter.notifyDataSetChanged()
    }

    override fun setOrderDropdown(orderTitle: String, menuResult: CommentsOrderDropdownHolder.Callback?) {
        this.orderTitle = orderTitle
        orderCallback = menuResult
        adapter.notifyDataSetChanged()
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        // Ending a refresh only clears the status; the rows themselves come from onPageLoaded.
        if (isRefreshing) showProgress() else status = null
        adapter.notifyDataSetChanged()
    }

    override fun setReplyBar(replyBar: ReplyBarContract) {
        this.replyBar = replyBar
        // Thread id 0 on a post's screen, a comment's id in a thread.
        replyBar.setCommentId(presenter.threadId().toLong())
    }

    override fun showEmptyView() {
        status = getString(R.string.comments_empty)
        adapter.notifyDataSetChanged()
    }

    override fun showMessage(text: String) {
        ToastUtils.show(text)
    }

    override fun showProgress() {
        status = getString(R.string.comments_loading)
        adapter.notifyDataSetChanged()
    }

    // ---- the holder's and mention hooks, as the contract's defaults have them ----

    /** Comments show mentions by name, as the post does. */
    override fun filterText(text: CharSequence): CharSequence =
        presenter.formatText(CommentsListContract.CommentsListContractDefaults.filterText(this, text))

    override fun shouldShowItem(item: CommentDisplayItem) = CommentsListContract.CommentsListContractDefaults.shouldShowItem(this, item)

    override fun onAttach() = CommentsListContract.CommentsListContractDefaults.onAttach(this)

    override fun onAttachmentAdded(a: Attachment) = CommentsListContract.CommentsListContractDefaults.onAttachmentAdded(this, a)

    override fun onLoadError(th: Throwable) = CommentsListContract.CommentsListContractDefaults.onLoadError(this, th)

    override fun onLoadingChanged(isLoading: Boolean) = CommentsListContract.CommentsListContractDefaults.onLoadingChanged(this, isLoading)

    // ---- paging ----

    override fun loadPage(helper: PaginationHelper, offset: Int, count: Int): Observable<GetCommentsResult> =
        WallGetComments(presenter.ownerId, presenter.postId, offset, count, delegate!!.sort, presenter.threadId()).toObservable()

    override fun onPageLoaded(helper: PaginationHelper, result: GetCommentsResult, isReload: Boolean) {
        // The delegate moves nextOffset and hasMore before the list changes, so the next scroll
        // check sees the new offset.
        delegate!!.onPageLoaded(result)
        // A reload replaces the list; later pages are appended to the end.
        if (isReload) comments.clear()
        // A comment sent before its page came is in the list already: the page's copy takes its place.
        val ids = result.items.map { it.id }.toSet()
        // For example, if a comment with id 57 was added after sending and the page also has id
        // 57, the local one is removed and the page's copy is appended.
        comments.removeAll { it.id in ids }
        comments.addAll(result.items)
        // Follows the latest page; the reply action in the comment menu depends on it.
        canPost = result.canPost
        status = null
        // Runs after status is cleared, so an empty result leaves the empty row in place.
        if (comments.isEmpty()) showEmptyView()
        // The server's total replaces any count built up from local adds and removes.
        setCommentsCount(result.count)
    }

    override fun onPageError(helper: PaginationHelper, error: Throwable) {
        L.e("Comments not loaded", error)
        // The error row stays until a refresh or a loaded page clears the status.
        status = getString(R.string.comments_error)
        adapter.notifyDataSetChanged()
    }

    // ---- comment rows ----

    override fun onReplyClick(comment: NewsComment) = replyToComment(comment)

    /**
     * Opens the comment's thread in a new screen for the same post.
     */
    override fun onThreadClick(comment: NewsComment) = CommentThreadFragment.Builder(presenter.ownerId, presenter.postId, comment.id).go(activity)

    override fun onCommentLongClick(comment: NewsComment, view: View) = buildActionsMenu(comment).show(view)

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Stable ids keep the rows attached through a refresh (a comments page), so a vote in flight isn't dropped.
        init { setHasStableIds(true) }

        // Comment rows use the comment's id, and every other row uses -1 minus its type: header
        // -1, order -2, status -4.
        override fun getItemId(position: Int) =
            if (isCommentPosition(position)) comments[position - firstCommentPosition()].id.toLong() else -1L - getItemViewType(position)

        // For example, with the order row, 5 comments and a status set: 2 + 5 + 1 = 8 rows.
        override fun getItemCount() = firstCommentPosition() + comments.size + (if (status != null) 1 else 0)

        // Row 0 is always the header; row 1 is the order row only when firstCommentPosition is 2;
        // anything after the comments is the status row.
        override fun getItemViewType(position: Int) = when {
            position == 0 -> TYPE_HEADER
            position < firstCommentPosition() -> TYPE_ORDER
            isCommentPosition(position) -> TYPE_COMMENT
            else -> TYPE_STATUS
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            TYPE_HEADER -> PostHeaderHolder(parent)
            TYPE_ORDER -> CommentsOrderDropdownHolder(parent)
            TYPE_COMMENT -> BaseCommentViewHolder(parent)
            else -> object : RecyclerView.ViewHolder(TextView(parent.context)) {}
        }

        // Comments are found with the same row offset as in getItemViewType; a plain text row
        // shows the status text.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is CommentsOrderDropdownHolder -> holder.bind(orderTitle ?: "", orderCallback)
                is PostHeaderHolder -> holder.bind(presenter.headerText(), presenter.poll())
                is BaseCommentViewHolder -> bindComment(position, comments[position - firstCommentPosition()], holder)
                else -> (holder.itemView as TextView).text = if (position == 0) presenter.headerText() else status
            }
        }
    }

    companion object {
        const val OWNER_ID = "owner_id"
        const val POST_ID = "post_id"
        private const val TYPE_HEADER = 0
        private const val TYPE_ORDER = 1
        private const val TYPE_COMMENT = 2
        private const val TYPE_STATUS = 3
    }
}
