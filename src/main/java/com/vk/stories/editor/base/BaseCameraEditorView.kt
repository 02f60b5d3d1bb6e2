/*
 * Builds the whole story editor in code. Taps on the bar, the pickers and the drawing area are
 * routed either to the presenter, through posted runnables, or to StickerEditorViewListener.
 * Sticker packs, recent stickers and GIFs arrive through subscriptions; each emission rebuilds the
 * picker's item row. Those subscriptions are held by the presenter, whose finish disposes them.
 * Arguments from Navigator may add a question to answer, and optionally its author's avatar.
 */
package com.vk.stories.editor.base

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalsaza.lite.R
import com.vk.api.stories.StoriesGetGifs
import com.vk.attachpicker.stickers.BitmapSticker
import com.vk.attachpicker.stickers.StickersDrawingViewGroup
import com.vk.attachpicker.stickers.selection.models.Sticker
import com.vk.core.util.Screen
import com.vk.dto.stories.model.GifItem
import com.vk.dto.stories.model.StickerType
import com.vk.imageloader.VKImageLoader
import com.vk.imageloader.view.VKImageView
import com.vk.stickers.Stickers
import com.vk.stories.StoryChooseActivity
import com.vk.stories.clickable.delegates.StoryBaseDialogDelegate
import com.vk.stories.clickable.delegates.StoryGeoStickerDelegate
import com.vk.stories.clickable.delegates.StoryHashtagDelegate
import com.vk.stories.clickable.delegates.StoryMarketItemDelegate
import com.vk.stories.clickable.delegates.StoryMentionDelegate
import com.vk.stories.clickable.delegates.StoryMusicDelegate
import com.vk.stories.clickable.delegates.StoryPhotoStickerDelegate
import com.vk.stories.clickable.delegates.StoryPollDelegate
import com.vk.stories.clickable.delegates.StoryTimeDelegate
import com.vk.stories.clickable.stickers.StoryClickableSticker
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The story editor: a drawing area for stickers over a background colour, a bar (stickers, emoji,
 * background, send, close), the sticker picker (the user's recent stickers, sticker packs and GIFs,
 * then the clickable stickers), and the emoji picker.
 * Opened with a question, it places that question to answer it.
 */
class BaseCameraEditorView(context: Context, args: Bundle?) : FrameLayout(context), BaseCameraEditorContract.StickerSetter {

    /**
     * A plain field for Java callers, with no getter.
     */
    @JvmField
    val stickersDrawingView = StickersDrawingViewGroup(context)
    /**
     * The presenter's constructor only stores this view, but its methods read stickerPicker,
     * emojiPicker, music and stickersDrawingView. They must not run before init.
     */
    val presenter = BaseCameraEditorPresenter(this)
    val stickerListener = StickerEditorViewListener(this, presenter, BaseCameraEditorViewAnimationsDelegate(this))
    val stickerPicker = LinearLayout(context)
    /** The picker's row of recent stickers, the stickers of the user's packs, then GIFs. */
    val stickerItems = LinearLayout(context)
    /**
     * Empty until the GIF request succeeds; showStickerItems reads it on every rebuild.
     */
    private var gifs: List<GifItem> = emptyList()
    val emojiPicker = LinearLayout(context)
    val music = TextView(context)

    /**
     * Declared nullable, yet each delegate is assigned a non-null instance here.
     */
    val questionDelegate: StoryBaseDialogDelegate? = StoryBaseDialogDelegate(this)
    val timeStickerDelegate: StoryTimeDelegate? = StoryTimeDelegate(this)
    val musicDelegate: StoryMusicDelegate? = StoryMusicDelegate(this)
    val mentionDelegate: StoryMentionDelegate? = StoryMentionDelegate(this)
    val geoStickerDelegate: StoryGeoStickerDelegate? = StoryGeoStickerDelegate(this)
    val photoStickerDelegate: StoryPhotoStickerDelegate? = StoryPhotoStickerDelegate(this)
    val hashtagDelegate: StoryHashtagDelegate? = StoryHashtagDelegate(this)
    val marketItemStickerDelegate: StoryMarketItemDelegate? = StoryMarketItemDelegate(this)
    val pollStickerDelegate: StoryPollDelegate? = StoryPollDelegate(this)

    init {
        // Matches presenter.backgroundIndex, which starts at 0.
        setBackgroundColor(BACKGROUNDS[0])
        addView(stickersDrawingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        stickersDrawingView.setOnClickListener {
            // Only the last sticker in the list is handed on, and nothing happens when there are
            // none. Posting runs it after the current click has been handled.
            stickersDrawingView.stickers.lastOrNull()?.let { post(PresenterStickerRunnable(it)) }
        }
        // The bar's buttons in two rows, sharing each row's width, so that each title fits.
        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.VERTICAL
        val row = LinearLayout(context)
        val row2 = LinearLayout(context)
        // A factory, so each button gets its own params; width 0 with weight 1 splits a row
        // evenly: thirds in the first row, halves in the second.
        val share = { LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f) }
        // Decides from the picker's actual visibility, so a picker hidden by the animation or by
        // onStickerPickerHidden opens on the next tap.
        row.addView(button(R.string.story_editor_stickers) { post(PresenterToggleRunnable(presenter, stickerPicker.visibility != View.VISIBLE)) }, share())
        row.addView(button(R.string.story_editor_emoji) { post(PresenterFlagRunnable(presenter, !presenter.emojiPickerOpened)) }, share())
        // Cycles the backgrounds: with four of them, index 3 goes to (3 + 1) % 4 = 0.
        row.addView(button(R.string.story_editor_background) { post(PresenterIndexRunnable(presenter, (presenter.backgroundIndex + 1) % BACKGROUNDS.size)) }, share())
        row2.addView(button(R.string.story_editor_send) { context.startActivity(android.content.Intent(context, StoryChooseActivity::class.java)) }, share())
        row2.addView(button(R.string.story_editor_close) { close() }, share())
        music.setTextColor(Color.WHITE)
        bar.addView(row)
        bar.addView(row2)
        bar.addView(music)
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))

        val l = stickerListener
        // Each title is paired with a listener action; this order is the order of the buttons
        // under the item row.
        val items = listOf<Pair<Int, () -> Unit>>(R.string.story_sticker_question to l::clearQuestion,
                R.string.story_sticker_time to { l.onTimeSelected(null) }, R.string.story_sticker_music to { l.setMusicVisible(true) },
                R.string.story_sticker_mention to l::onMentionSelected, R.string.story_sticker_geo to l::onGeoSelected,
                R.string.story_sticker_photo to l::onPhotoStickerSelected, R.string.story_sticker_hashtag to l::onHashtagSelected,
                R.string.story_sticker_market_item to l::onMarketItemSelected, R.string.story_sticker_poll to l::onPollSelected,
                android.R.string.cancel to l::close)
        stickerPicker.orientation = LinearLayout.VERTICAL
        // The item row scrolls horizontally, so a long list of stickers and GIFs stays on one
        // line.
        stickerPicker.addView(HorizontalScrollView(context).apply { addView(stickerItems) })
        presenter.addDisposable(Stickers.observePacks().subscribe { showStickerItems() })
        presenter.addDisposable(Stickers.observeRecents().subscribe { showStickerItems() })
        // Errors are swallowed, so gifs keeps its previous value and the row is not rebuilt.
        presenter.addDisposable(StoriesGetGifs().toUiObservable().subscribe({ gifs = it; showStickerItems() }, { }))
        Stickers.load()
        for ((title, action) in items) stickerPicker.addView(button(title) { action() })
        emojiPicker.addView(button(R.string.story_editor_emoji) { l.onEmojiSelected(EMOJI, "1f600") })
        // Both pickers start hidden and are added last, so they draw over the drawing area and the
        // bar, at the bottom.
        for (picker in listOf(stickerPicker, emojiPicker)) {
            picker.visibility = View.GONE
            picker.setBackgroundColor(0xcc000000.toInt())
            addView(picker, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }

        // Null args give a null question, and the editor opens empty.
        val question = args?.getString(KEY_QUESTION)
        if (question != null) {
            stickersDrawingView.addSticker(StoryClickableSticker("question_reply", question))
            // The avatar is loaded only for a question with a photo, then delivered on the main
            // thread to an AvatarBitmapConsumer of this view; load errors are ignored.
            args.getString(KEY_AUTHOR_PHOTO)?.let { photo ->
                presenter.addDisposable(VKImageLoader.loadBitmap(Uri.parse(photo)).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(AvatarBitmapConsumer(this)) { })
            }
        }
    }

    private fun showStickerItems() {
        // The row is rebuilt from scratch on each call: recents first, then the stickers of
        // purchased packs, then GIFs.
        stickerItems.removeAllViews()
        val l = stickerListener
        for (s in Stickers.getRecents()) addItem(s.imageUrl(ITEM_SIZE)) { l.onStickerIdSelected(it, s.id) }
        // Packs not purchased are skipped, and null stickers within a pack are dropped.
        for (pack in Stickers.getPacks().filter { it.isPurchased() }) for (s in pack.getStickers().filterNotNull()) {
            addItem(s.imageUrl(ITEM_SIZE)) { l.onStickerSelected(Sticker(s.id, pack.id, it, s.animationUrl())) }
        }
        for (gif in gifs) addItem(gif.url) { l.onGifSelected(gif) }
    }

    private fun addItem(url: String?, onClick: (String) -> Unit) {
        // Items without a URL are skipped.
        url ?: return
        val view = VKImageView(context)
        view.load(url)
        view.setOnClickListener { onClick(url) }
        // Each item is shown at 56dp square, whatever size was requested from imageUrl.
        stickerItems.addView(view, LinearLayout.LayoutParams(Screen.dp(56), Screen.dp(56)))
    }

    private fun button(title: Int, onClick: () -> Unit) = Button(context).apply {
        setText(title)
        setOnClickListener { onClick() }
    }

    /** An empty story closes at once; one with stickers asks first. */
    fun close() {
        // With no stickers, finishing runs at once through an already completed Completable;
        // otherwise the user must confirm discarding.
        if (stickersDrawingView.stickers.isEmpty()) {
            presenter.addDisposable(Completable.complete().subscribe(PresenterFinishAction(presenter)))
            return
        }
        AlertDialog.Builder(context)
                .setMessage(R.string.story_editor_discard)
                .setPositiveButton(R.string.story_editor_discard_button, FunctionClickListener { presenter.finish() })
                .setNegativeButton(android.R.string.cancel, DismissClickListener.instance)
                .show()
    }

    /** The question author's picture beside the question being answered. */
    override fun setAvatarBitmap(bitmap: Bitmap) {
        // Added as a further sticker, 48dp in size, after the question sticker.
        stickersDrawingView.addSticker(BitmapSticker(bitmap, Screen.dp(48), StickerType.STICKER, null))
    }

    /** Opens the editor, with a question to answer if one is set. */
    class Navigator : com.vk.navigation.Navigator(BaseCameraEditorFragment::class.java) {
        fun setQuestion(text: String, authorPhoto: String?) = apply {
            args.putString(KEY_QUESTION, text)
            // A null authorPhoto is stored as null, so init skips the avatar load.
            args.putString(KEY_AUTHOR_PHOTO, authorPhoto)
        }
    }

    /** The editor's screen. */
    class BaseCameraEditorFragment : Fragment() {
        /**
         * With null arguments the editor opens without a question.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                BaseCameraEditorView(requireContext(), arguments)
    }

    companion object {
        /**
         * Keys shared by Navigator when writing and by init when reading.
         */
        const val KEY_QUESTION = "question"
        const val KEY_AUTHOR_PHOTO = "author_photo"
        const val EMOJI = "android.resource://com.dalsaza.lite/drawable/story_emoji"
        private const val ITEM_SIZE = 128
        /**
         * The background cycle, indexed by presenter.backgroundIndex.
         */
        val BACKGROUNDS = intArrayOf(0xff3f8ae0.toInt(), 0xffe64646.toInt(), 0xff4bb34b.toInt(), Color.BLACK)

        @JvmStatic
        fun onDismissClick(dialog: DialogInterface, which: Int) = dialog.dismiss()

        @JvmStatic
        fun onFunctionClick(function: () -> Any?, dialog: DialogInterface, which: Int) {
            // The dialog is dismissed before the function runs.
            dialog.dismiss()
            function.invoke()
        }
    }
}
