/*
 * Builds a comment row in code: a full-width vertical layout of the name, text, sticker, reply
 * link and thread link, in that order. bind fills one CommentDisplayItem into it. It sets each
 * view's visibility both ways and sets the listeners anew each time, so a recycled holder shows
 * nothing left over from the previous comment. Text filtering and every tap go to the
 * CommentViewHolderListener passed in.
 */
package com.dalsaza.lite.ui.holder.comment

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.stickers.StickersConfig
import com.vk.stickers.views.VKStickerCachedImageView
import com.vk.wall.CommentDisplayItem

/** A comment row: author, text or sticker, and its "reply" and thread links. */
class BaseCommentViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LinearLayout(parent.context)) {
    private val name = TextView(parent.context)
    private val text = TextView(parent.context)
    private val sticker = VKStickerCachedImageView(parent.context)
    private val reply = TextView(parent.context)
    private val thread = TextView(parent.context)

    init {
        val root = itemView as LinearLayout
        root.orientation = LinearLayout.VERTICAL
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        name.setTypeface(name.typeface, Typeface.BOLD)
        reply.setText(R.string.comment_reply)
        listOf(name, text).forEach { root.addView(it) }
        // The sticker view is a square of the fixed sticker size.
        root.addView(sticker, LinearLayout.LayoutParams(StickersConfig.STICKER_SIZE, StickersConfig.STICKER_SIZE))
        listOf(reply, thread).forEach { root.addView(it) }
    }

    fun bind(item: CommentDisplayItem, listener: CommentViewHolderListener) {
        val comment = item.commentItem
        val context = itemView.context
        // A reply is shown as "author to replied author" through the comment_reply_to format;
        // otherwise only the author's name is shown.
        name.text = item.replyItem?.let { context.getString(R.string.comment_reply_to, comment.userName, it.userName) } ?: comment.userName
        text.text = listener.filterText(comment.text)
        // Visibility is decided by the raw text, not the filtered text.
        text.visibility = if (comment.text.isEmpty()) View.GONE else View.VISIBLE
        sticker.visibility = if (comment.sticker == null) View.GONE else View.VISIBLE
        // A sticker with no image address at this size is loaded with an empty address.
        comment.sticker?.let { sticker.loadSticker(it.imageUrl(StickersConfig.STICKER_SIZE) ?: "", it.id) }
        // threadCount picks the plural form and is also the number shown. The link is hidden when
        // the count is 0.
        thread.text = context.resources.getQuantityString(R.plurals.comment_thread, comment.threadCount, comment.threadCount)
        thread.visibility = if (comment.threadCount > 0) View.VISIBLE else View.GONE
        // The listeners are rebound on each bind so they point to this comment and not to the one
        // the holder showed before.
        reply.setOnClickListener { listener.onReplyClick(comment) }
        thread.setOnClickListener { listener.onThreadClick(comment) }
        itemView.setOnLongClickListener {
            listener.onCommentLongClick(comment, it)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }
}
