package com.dalsaza.lite.ui.holder.comment

import android.view.View
import com.dalsaza.lite.NewsComment
import com.vk.wall.CommentDisplayItem

/** Takes the taps of comment rows, and may change how comments show. */
interface CommentViewHolderListener {
    /** The text a comment shows; its own text unless changed here. */
    fun filterText(text: CharSequence): CharSequence = text

    fun shouldShowItem(item: CommentDisplayItem): Boolean = true

    fun onReplyClick(comment: NewsComment)

    fun onThreadClick(comment: NewsComment)

    fun onCommentLongClick(comment: NewsComment, view: View)
}
