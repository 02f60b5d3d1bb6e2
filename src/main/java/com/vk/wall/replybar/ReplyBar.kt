/*
 * Builds a reply bar in code and holds one comment in progress: the typed text, a list of pending
 * attachments and the comment being answered. Every send goes to the list's createComment with the
 * current account's uid. A text send first checks isReady. A sticker send goes out at once, with
 * empty text and one sticker attachment. Opening the sticker keyboard hides the soft keyboard, and
 * showing the soft keyboard hides the sticker keyboard. onStart hands the suggestions popup the
 * activity's window and resumes it, and onDestroy destroys the popup.
 */
package com.vk.wall.replybar

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.NewsComment
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.PendingAttachment
import com.dalsaza.lite.attachments.StickerAttachment
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.core.util.toActivity
import com.vk.dto.common.Attachment
import com.vk.dto.stickers.StickerItem
import com.vk.navigation.ActivityLauncher
import com.vk.sharing.target.Target
import com.vk.stickers.AutoSuggestStickersPopupWindow
import com.vk.stickers.Stickers
import com.vk.stickers.StickersView
import com.vk.wall.CommentsListContract

/**
 * The bar under a comments list: the comment being answered, the text field with its sticker
 * suggestions, the sticker button and send; under it the sticker keyboard. Sends through the list.
 */
class ReplyBar(context: Context, private val list: CommentsListContract) : ReplyBarContract {
    /**
     * Root view for the host to place: the reply label on top, then the input row, then the
     * sticker keyboard.
     */
    val view = LinearLayout(context)
    private val replyTo = TextView(context)
    private val input = EditText(context)
    private val stickersButton = ImageView(context)
    private val send = TextView(context)
    private val stickersView = StickersView(context)
    private val suggestions: AutoSuggestStickersPopupWindow
    /**
     * Pending attachments; sendComment hands createComment a copy, so clearing this list after a
     * send leaves the sent list intact.
     */
    private val attachments = ArrayList<Attachment>()
    /**
     * Null means a top-level comment; it changes only through setComment, which keeps the label in
     * step.
     */
    private var replyComment: NewsComment? = null

    init {
        view.orientation = LinearLayout.VERTICAL
        replyTo.visibility = View.GONE
        // Tapping the "replying to" label cancels the reply.
        replyTo.setOnClickListener { setComment(null) }
        input.setHint(R.string.reply_bar_hint)
        stickersButton.setImageResource(R.drawable.ic_stickers)
        stickersButton.contentDescription = context.getString(R.string.reply_bar_stickers)
        stickersButton.setOnClickListener { if (stickersView.visibility == View.VISIBLE) hideEmojiPanel() else showEmojiPanel() }
        send.setText(R.string.reply_bar_send)
        // The send button empties the field and drops the answered comment after sending.
        send.setOnClickListener { sendComment(true, false) }
        val row = LinearLayout(context)
        row.addView(stickersButton)
        // Width 0 with weight 1 lets the input fill whatever width the two buttons leave.
        row.addView(input, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(send)
        view.addView(replyTo)
        view.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        stickersView.visibility = View.GONE
        stickersView.setListener(this)
        // The sticker keyboard is a third of the screen height, e.g. 800 px on a 2400 px screen.
        view.addView(stickersView, ViewGroup.LayoutParams.MATCH_PARENT, context.resources.displayMetrics.heightPixels / 3)
        suggestions = AutoSuggestStickersPopupWindow(context, input, row, this)
        Stickers.load()
    }

    override fun getLauncher(): ActivityLauncher = list.activityLauncher

    override fun getComment() = replyComment

    override fun setComment(newsComment: NewsComment?) {
        replyComment = newsComment
        replyTo.text = newsComment?.let { view.context.getString(R.string.reply_bar_reply_to, it.userName) }
        replyTo.visibility = if (newsComment == null) View.GONE else View.VISIBLE
    }

    /** How many attachments wait to be sent. */
    override fun getCount() = attachments.size

    override fun showEmojiPanel() {
        hideSoftKeyboard()
        stickersView.visibility = View.VISIBLE
    }

    override fun hideEmojiPanel() {
        stickersView.visibility = View.GONE
    }

    /**
     * Whitespace counts as empty, so "   " with no attachments is not ready to send.
     */
    override fun isInputEmpty() = input.text.isBlank()

    override fun isReady() = !isInputEmpty() || attachments.isNotEmpty()

    override fun onSaveInstanceState(bundle: Bundle) {
        // Only the text is saved; attachments and the answered comment are not kept here.
        bundle.putString("reply_bar_text", input.text.toString())
    }

    override fun restoreState(bundle: Bundle) {
        bundle.getString("reply_bar_text")?.let { setText(it) }
    }

    override fun onStart() {
        // If the context gives no activity, the popup gets a null window.
        suggestions.setWindow(view.context.toActivity()?.window)
        suggestions.resume()
    }

    override fun onDestroy() {
        suggestions.destroy()
    }

    override fun suggestMentions(ownerId: Int?, count: Int) = ReplyBarContract.Defaults.suggestMentions(this, ownerId, count)

    override fun requestFocus() {
        input.requestFocus()
    }

    /** Sends the text and attachments; clear empties the field after, keepReply keeps the comment answered. */
    override fun sendComment(clear: Boolean, keepReply: Boolean) {
        // Nothing is sent with blank text and no attachments.
        if (!isReady()) return
        // The text is trimmed, and the attachments go as a copy.
        list.createComment(VKAccountManager.getCurrent().uid, input.text.toString().trim(), ArrayList(attachments))
        // clearInput empties both the text and the attachments.
        if (clear) clearInput()
        if (!keepReply) setComment(null)
    }

    override fun setAttachments(list: List<Attachment>) {
        attachments.clear()
        attachments.addAll(list)
    }

    /**
     * A pending attachment whose attachment is not an Attachment is dropped without notice.
     */
    override fun addAttachment(pendingAttachment: PendingAttachment<*>) {
        (pendingAttachment.attachment as? Attachment)?.let { attachments.add(it) }
    }

    override fun removeAttachment(attachment: Attachment) {
        attachments.remove(attachment)
    }

    /** In a thread (commentId not 0) the hint says the comment goes into it. */
    override fun setCommentId(commentId: Long) {
        input.setHint(if (commentId != 0L) R.string.reply_bar_hint_thread else R.string.reply_bar_hint)
    }

    /** Sharing to a target is the share sheet's; the bar has nothing to add to it. */
    override fun shareTo(target: Target) {}

    /** Answers the comment; focus brings up the keyboard, mention starts the text with the author's name. */
    override fun showComment(newsComment: NewsComment, focus: Boolean, mention: Boolean) {
        setComment(newsComment)
        // The mention uses the first word of the name ("Anna Petrova" gives "Anna", or the whole
        // name if it has no space) and replaces any typed text.
        if (mention) setText(view.context.getString(R.string.reply_bar_mention, newsComment.userName.substringBefore(' ')))
        if (focus) {
            requestFocus()
            showKeyboard()
        }
    }

    override fun showKeyboard() {
        // Hides the sticker keyboard so it never shows together with the soft keyboard.
        hideEmojiPanel()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(input, 0)
    }

    private fun hideSoftKeyboard() {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(input.windowToken, 0)
    }

    override fun clearInput() {
        // Leaves the answered comment as it is; sendComment clears that separately.
        input.setText("")
        attachments.clear()
    }

    /** Sends the sticker as a comment; one picked from the suggestions takes the place of the typed keyword. */
    override fun sendSticker(packId: Int, stickerItem: StickerItem, ref: String) {
        // A sticker skips isReady and carries neither the typed text nor the pending attachments.
        list.createComment(VKAccountManager.getCurrent().uid, "", arrayListOf(StickerAttachment(packId, stickerItem, ref)))
        if (ref.startsWith("suggestion")) input.setText("")
        // Every sticker send drops the answered comment, unlike sendComment with keepReply.
        setComment(null)
    }

    override fun setText(text: String) {
        input.setText(text)
        // Puts the cursor after the last character.
        input.setSelection(text.length)
    }

    /** The author of the comment answered, who could be given a sticker pack. */
    override val usersForStore: List<Int>
        get() = replyComment?.let { listOf(it.uid) } ?: emptyList()

    /**
     * Picks from the sticker keyboard take the same path as suggestion picks.
     */
    override fun onStickerSelected(packId: Int, sticker: StickerItem, ref: String) = sendSticker(packId, sticker, ref)

    override fun onPackSelected(packId: Int, ref: String) {
        showEmojiPanel()
        stickersView.showPack(packId)
    }
}
