/*
 * Shows a horizontal strip of sticker suggestions in a popup above a text field and refreshes it
 * as the user types. A TextWatcher on editText turns each edit into a query for
 * Stickers.findSuggestions and passes the result to showSuggestions, which either positions and
 * shows the popup or dismisses it when the result is null. The private Adapter lists available
 * stickers first, then unavailable ones, then an optional bot-link cell, and routes taps to either
 * sending or purchasing through the listener. Long presses open StickerLongtapWindow, whose
 * actions reuse the adapter's handlers. Call destroy to detach the watcher and clear
 * subscriptions, and resume to reattach it.
 */
package com.vk.stickers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.stickers.StickersGetAvailableForGift
import com.vk.core.extensions.withProgress
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.core.util.TextWatcherAdapter
import com.vk.core.util.toActivity
import com.vk.dto.stickers.ProductReferrers
import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickerStockItem
import com.vk.dto.stickers.StickersDictionaryItem
import com.vk.extensions.isFullscreen
import com.vk.imageloader.view.VKImageView
import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.VkTracker
import com.vk.stickers.bridge.StickersBridgeHolder
import com.vk.stickers.views.VKStickerCachedImageView
import com.vk.stickers.views.VKStickerImageView
import com.vk.stickers.views.animation.VKAnimationView
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * Owns one PopupWindow that init builds once. editText supplies the typed text and the screen
 * position used to place the popup. anchorView is the view passed to showAtLocation, and it must
 * be measured and attached before anything appears.
 */
class AutoSuggestStickersPopupWindow(
    private val context: Context,
    private val editText: EditText,
    private val anchorView: View,
    private val listener: StickersView.StickersListener
) {
    companion object {
        /**
         * One sticker cell plus 28dp, which matches the recycler's 10dp top and 18dp bottom
         * padding. showSuggestions also subtracts this height from the field's y to place the
         * popup above the field.
         */
        private val popupHeight = StickersConfig.STICKER_SIZE + Screen.dp(28)

        private const val keywordsUrl = "https://messenger.example/stickerskeywords"
    }

    /**
     * Only changes the delta computed in showSuggestions. The left padding of leftDeltaLayout is
     * set once in init from the tablet check and does not follow later calls to
     * setLeftMenuEnabled.
     */
    private var leftMenuEnabled: Boolean
    /**
     * leftSizeBase and anchorOffset are applied on each showSuggestions call. anchorOffset is in
     * dp and is converted with Screen.dp before it is subtracted from the field's x.
     */
    private var leftSizeBase = 30f
    private var anchorOffset = 24f
    private val popupWindow: PopupWindow
    private val recyclerView: LongtapRecyclerView
    private val adapter: Adapter
    private val longtapWindow = StickerLongtapWindow(context, StickerCheckerImpl())
    private val leftDeltaLayout: LeftDeltaLayout
    private val textWatcher = createTextWatcher()
    private var queryProvider: QueryProvider? = null
    private val disposables = CompositeDisposable()
    private var dictionaryItem: StickersDictionaryItem? = null
    private var window: Window? = null
    /**
     * Pack ids fetched for a single gift recipient; once set, loadAvailablePacks returns them
     * without a new request.
     */
    private var availablePackIds: List<Int>? = null
    /**
     * popupShown mirrors whether popupWindow is on screen, so showAtLocation is called only once
     * and dismiss only on a shown popup. active is false between destroy and resume, and while it
     * is false the popup cannot be shown.
     */
    private var popupShown = false
    private var active = true

    init {
        leftMenuEnabled = Screen.isTablet(context)
        val padding = Screen.dp(10)
        val sidePadding = Screen.dp(5)

        recyclerView = LongtapRecyclerView(context)
        adapter = Adapter(listener)
        recyclerView.adapter = adapter
        recyclerView.setPadding(sidePadding, padding, sidePadding, Screen.dp(18))
        // Gives only the last item a right offset equal to the side padding, so the final cell
        // gets extra space at the end of the strip.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val pos = parent.getChildAdapterPosition(view)
                val max = state.itemCount - 1

                if (pos == max) {
                    outRect.right = sidePadding
                }
            }
        })
        recyclerView.setLongtapListener(object : LongtapRecyclerView.LongtapListener {
            override fun onLongtap(view: View) {
                // The adapter position doubles as an index into adapter.getStickerItems(), which
                // holds stickers in the same order that the cells are bound in.
                val position = recyclerView.getChildAdapterPosition(view)
                if (position != RecyclerView.NO_POSITION) {
                    // The pack list is resolved first (cached, requested or empty), and the
                    // longtap window opens only once it arrives. The subscription is kept in
                    // disposables so that destroy can clear it.
                    disposables.add(loadAvailablePacks().subscribe(Consumer<List<Int>> { list ->
                        longtapWindow.show(adapter.getStickerItems(), position, list, window?.decorView)
                    }))
                }
            }

            override fun onCancel() {
                longtapWindow.dismiss(false)
            }

            override fun onRelease() {
                longtapWindow.onRelease()
            }
        })
        // Processing longtap actions
        longtapWindow.setListener(object : StickerLongtapView.ActionListener {
            override fun onPackClick(stickerId: Int) {
                longtapWindow.dismiss(true)
                StickersTracker.trackPackOpen()
                // Looks the sticker up in the current dictionaryItem. If hide ran since the long
                // press, that item is null, and the miss is logged instead of opening a pack.
                val item = dictionaryItem?.findSticker(stickerId)
                if (item != null) {
                    adapter.showStickerSuggestion(item)
                } else {
                    VkTracker.logException(IllegalStateException("Can't find sticker sticker item for sticker id = $stickerId"))
                }
            }

            override fun onSendClick(stickerId: Int) {
                longtapWindow.dismiss(true)
                StickersTracker.trackStickerSend()
                val item = dictionaryItem?.findSticker(stickerId)
                if (item != null) {
                    // Availability comes from the dictionary item and defaults to true when that
                    // item is null.
                    adapter.handleStickerClicked(item, dictionaryItem?.isUnavailable(stickerId)?.not() ?: true,
                            recyclerView.context)
                } else {
                    VkTracker.logException(IllegalStateException("Can't find sticker sticker item for sticker id = $stickerId"))
                }
            }

            override fun onFavoriteClick(stickerItem: StickerItem) {
                longtapWindow.dismiss(true)
                StickersTracker.trackFavoriteToggle()
                // Toggles the sticker against Stickers' current favorite set.
                if (!Stickers.isFavorite(stickerItem.id))
                    Stickers.addToFavorites(stickerItem)
                else
                    Stickers.removeFromFavorites(stickerItem)
            }

            override fun onDismiss() {
                longtapWindow.dismiss(true)
            }
        })

        // The same drawable is given to leftDeltaLayout below, so the layout's delta and left-size
        // settings reach the background that the recycler paints.
        val calloutPopupBackgroundDrawable = CalloutPopupBackgroundDrawable(
                VKThemeHelper.getDrawable(R.drawable.bg_stickers_suggestions_left_full),
                VKThemeHelper.getDrawable(R.drawable.bg_stickers_suggestions_center_full),
                VKThemeHelper.getDrawable(R.drawable.bg_stickers_suggestions_right_full)
        )
        recyclerView.background = calloutPopupBackgroundDrawable

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        leftDeltaLayout = LeftDeltaLayout(context)
        leftDeltaLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        leftDeltaLayout.addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        leftDeltaLayout.setCalloutPopupBackgroundDrawable(calloutPopupBackgroundDrawable)
        // Reserves the left menu's width when leftMenuEnabled was true at construction;
        // showSuggestions subtracts the same width from the delta.
        leftDeltaLayout.setPadding(if (leftMenuEnabled) context.resources.getDimensionPixelSize(R.dimen.left_menu_size) else 0 ,0 ,0 ,0)

        val isTablet = Screen.isTablet(context)
        val width = if (isTablet) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        // The last argument makes the popup non-focusable, so the text field keeps input while the
        // popup is up. Phones stretch it across the width, while tablets wrap it to its content.
        popupWindow = PopupWindow(leftDeltaLayout, width, popupHeight, false)
        popupWindow.animationStyle = android.R.style.Animation_Dialog

        // On tablets the popup works alongside the soft keyboard and reacts to touches outside it,
        // with an empty BitmapDrawable as its background.
        if (isTablet) {
            popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            popupWindow.isOutsideTouchable = true
            popupWindow.setBackgroundDrawable(BitmapDrawable())
        }

        // Suggestions start as soon as the object exists; resume and destroy re-add and remove
        // this same watcher instance.
        editText.addTextChangedListener(textWatcher)

        // Asks Stickers to load its dictionary at construction, before any edit calls
        // Stickers.findSuggestions.
        Stickers.loadDictionary()
    }

    fun setLeftMenuEnabled(enabled: Boolean) {
        this.leftMenuEnabled = enabled
    }

    fun setWindow(window: Window?) {
        this.window = window
    }

    /**
     * Gift packs are looked up only for exactly one recipient; with zero or several users the
     * observable emits an empty list at once. For one user it returns the cached availablePackIds,
     * or requests them with a progress indicator and caches what arrives.
     */
    private fun loadAvailablePacks(): Observable<List<Int>> = listener.usersForStore.let {
        if (it.size != 1) {
            Observable.just(emptyList())
        } else {
            val recipientId = it.first()
            availablePackIds?.let {
                Observable.just(it)
            } ?: StickersGetAvailableForGift(recipientId).toObservable()
                    .withProgress(context)
                    .doOnNext { availablePackIds = it }
        }
    }

    private fun createTextWatcher(): TextWatcher {
        return object : TextWatcherAdapter() {
            /**
             * Text seen at the previous callback, used to tell a one-character edit from a paste
             * or larger change.
             */
            private var previous = ""

            override fun afterTextChanged(s: Editable) {
                // More than 40 characters hides the popup without a lookup; previous is still
                // updated below.
                if (s.length > 40) {
                    hide()
                } else {
                    // A QueryProvider that is set and returns non-null replaces the whole field
                    // text as the query.
                    var text = queryProvider?.query() ?: s.toString()
                    // Only multi-character changes get a trailing space stripped. Typing a space
                    // after "cat" is one insertion and searches "cat ", while pasting "cat " into
                    // an empty field searches "cat". A lone " " keeps its space because the length
                    // must exceed 1.
                    if (!text.isSingleCharInsertion(previous)) {
                        // Stripping last char if it's a whitespace
                        text = if (text.length > 1 && text.endsWith(" ")) {
                            text.substring(0, text.length - 1)
                        } else {
                            text
                        }
                    }

                    // A null result goes down the same path as hide and dismisses the popup.
                    showSuggestions(Stickers.findSuggestions(text))
                }
                previous = s.toString()
            }

            /**
             * Symmetric despite its name: if this string is shorter, the arguments are swapped, so
             * a single deletion also counts. It returns true when the longer string equals the
             * shorter one with exactly one character inserted anywhere.
             */
            private fun String.isSingleCharInsertion(other: String): Boolean {
                val lengthDiff = length - other.length
                if (length < other.length) {
                    return other.isSingleCharInsertion(this)
                }

                // Equal lengths, or a gap of two or more, never count as a single-character edit.
                if (lengthDiff != 1) {
                    return false
                }
                var isAdded = false
                // Shadows the receiver's length, so the loop runs over the shorter string, other.
                val length = other.length
                // After the first mismatch, each later char of this is compared one position
                // ahead. Trace "cxat" against "cat": at i=1, 'x' vs 'a' sets isAdded and then 'a'
                // matches 'a'; at i=2, 't' matches 't', so the result is true. An extra char at
                // the end, as in "cats" vs "cat", never sets isAdded and also returns true.
                for (i in 0 until length) {
                    if (!isAdded && this[i] != other[i]) {
                        isAdded = true
                    }
                    if (isAdded && this[i + 1] != other[i]) {
                        return false
                    }
                }
                return true
            }
        }
    }

    fun setLeftSizeBase(leftSizeBase: Float) {
        this.leftSizeBase = leftSizeBase
    }

    /**
     * hide runs while active is still true, but its dismiss branch does not check active anyway.
     * Clearing disposables drops any pending pack request and longtap open.
     */
    fun destroy() {
        hide()
        editText.removeTextChangedListener(textWatcher)
        active = false
        disposables.clear()
    }

    fun resume() {
        // Removing before adding keeps the watcher registered only once, even when resume is
        // called without a prior destroy.
        editText.removeTextChangedListener(textWatcher)
        editText.addTextChangedListener(textWatcher)
        active = true
    }

    fun hide() {
        showSuggestions(null)
    }

    fun isShown(): Boolean = popupShown

    /**
     * Stores the item even when nothing is shown, so longtap actions see the latest result. The
     * popup appears only when the item is non-null, active is true and anchorView has been
     * measured; otherwise a shown popup is dismissed.
     */
    fun showSuggestions(dictionaryItem: StickersDictionaryItem?) {
        this.dictionaryItem = dictionaryItem

        if (dictionaryItem != null && active && anchorView.measuredHeight != 0) {
            val location = IntArray(2)
            editText.getLocationInWindow(location)

            // The delta is the field's window x minus anchorOffset in pixels, minus the left menu
            // width. At density 3 with the default 24dp offset and no left menu, a field at x=200
            // gives 200 - 72 = 128.
            leftDeltaLayout.setDelta(location[0] - Screen.dp(anchorOffset) - (if (leftMenuEnabled) context.resources.getDimensionPixelSize(R.dimen.left_menu_size) else 0))
            leftDeltaLayout.setLeftSizeBase(leftSizeBase)

            // Runs on every call, so a shown popup gets new content and delta in place; gravity
            // and vertical offset are applied only when it is first shown.
            adapter.setDictionaryItem(dictionaryItem)

            // showAtLocation needs an attached anchor, which is checked through its window token.
            if (anchorView.windowToken != null && !popupShown) {
                val popupGravity = if (Screen.isTablet(context)) Gravity.TOP or Gravity.LEFT else Gravity.TOP
                // Places the popup's bottom 16dp below the field's top, so the popup overlaps the
                // field's upper edge; in fullscreen activities it is raised another 24dp.
                val offsetY = location[1] - popupHeight + Screen.dp(16)
                val activity = context.toActivity()
                val correctedOffsetY = if (activity != null && activity.isFullscreen()) offsetY - Screen.dp(24) else offsetY
                popupWindow.showAtLocation(anchorView, popupGravity, 0,
                        correctedOffsetY)
                popupShown = true
            }
        } else if (popupShown) {
            popupWindow.dismiss()
            popupShown = false
        }
    }

    fun setQueryProvider(queryProvider: QueryProvider) {
        this.queryProvider = queryProvider
    }

    fun setAnchorOffset(anchorOffset: Float) {
        this.anchorOffset = anchorOffset
    }

    /**
     * Lets the owner supply the query text instead of the raw field contents; returning null falls
     * back to the field text.
     */
    interface QueryProvider {
        fun query(): String?
    }

    /**
     * Positions map to available stickers, then unavailable ones, then one bot-link cell when
     * FEATURE_STICKERS_BOT_LINK is on. dictionaryItem is lateinit, so getItemCount and the click
     * handlers need setDictionaryItem to have run first.
     */
    private class Adapter(private val listener: StickersView.StickersListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val stickerItems = mutableListOf<StickerItem>()
        /**
         * Only one sticker animates at a time. The first animated sticker bound claims
         * selectedIndex, and later binds animate only when their position equals it. Nothing in
         * this class sets it back to -1, including setDictionaryItem.
         */
        private var selectedIndex = -1
        private val stickerViewType = 0
        private val botLinkViewType = 1
        private lateinit var dictionaryItem: StickersDictionaryItem

        /**
         * Expects the FrameLayout from createStickerView, with the still image as child 0 and the
         * animation view as child 1.
         */
        inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            private var stickerItem: StickerItem? = null
            private var available = false

            init {
                (itemView as FrameLayout).getChildAt(0).let {
                    (it as VKImageView).setFixedSize(StickersConfig.STICKER_SIZE)
                }

                itemView.setOnClickListener(this)
                // Returning true consumes the platform long click; long presses are handled
                // through the recycler's longtap listener instead.
                itemView.setOnLongClickListener { true }
            }

            override fun onClick(v: View) {
                stickerItem?.let {
                    handleStickerClicked(it, available, v.context)
                }
            }

            /**
             * Empty string while nothing is bound.
             */
            private fun getImageUrl(): String {
                return stickerItem?.imageUrl(StickersConfig.STICKER_SIZE) ?: ""
            }

            fun bind(stickerItem: StickerItem?, available: Boolean, animate: Boolean) {
                stickerItem?.let {
                    this.stickerItem = it
                    this.available = available
                    itemView.setTag(R.id.id, it.id)
                    // Unavailable stickers are drawn at half opacity but stay clickable, and a tap
                    // then starts a purchase.
                    itemView.alpha = if (this.available) 1f else 0.5f

                    val animationUrl = it.animationUrl()
                    val stickerView = (itemView as FrameLayout).getChildAt(0) as VKStickerImageView
                    val animationView = (itemView as FrameLayout).getChildAt(1) as VKAnimationView

                    // Falls back to the still image when there is no animation URL or this cell
                    // was not chosen to animate.
                    if (!TextUtils.isEmpty(animationUrl) && animate) {
                        stickerView.visibility = View.GONE
                        animationView.visibility = View.VISIBLE
                        animationView.loadAnimation(animationUrl, true, it.id)
                    } else {
                        stickerView.visibility = View.VISIBLE
                        animationView.visibility = View.GONE
                        (stickerView as VKStickerCachedImageView).loadSticker(getImageUrl(), it.id)
                    }
                }
            }
        }

        inner class BotLinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

            init {
                itemView.setOnClickListener(this)
            }

            override fun onClick(view: View) {
                StickersBridgeHolder.get().router().openLink(view.context, keywordsUrl)
                val builder = Event.builder()
                builder.setName("stickers_suggestions_bot_link")
                builder.addTracker("StatlogTracker")
                builder.setImportant()
                VkTracker.track(builder.build())
            }
        }

        /**
         * Final step of a send: the sticker must belong to a known pack, or the miss is logged and
         * nothing is sent. The track code is "suggestion_" plus the dictionary keyword.
         */
        private fun handleStickerStock(stickerItem: StickerItem?, stockItem: StickerStockItem?) {
            if (stickerItem == null) return

            if (stockItem == null) {
                VkTracker.logException(IllegalStateException("Can't find sticker stock item for sticker id = ${stickerItem.id}"))
                return
            }
            Stickers.addToRecent(stickerItem)
            val trackCode = "suggestion_${dictionaryItem.keyword()}"
            listener.onStickerSelected(stockItem.id, stickerItem, trackCode)
            StickersKeyboardAnalytics.trackSend(trackCode)
        }

        /**
         * Available stickers are sent at once with their pack from Stickers. Unavailable ones go
         * through the purchase bridge, whose callback receives the pack and sends through the same
         * handleStickerStock path.
         */
        fun handleStickerClicked(stickerItem: StickerItem, available: Boolean, context: Context) {
            if (available) {
                handleStickerStock(stickerItem, Stickers.findPackBySticker(stickerItem.id))
            } else {
                // The keyword feeds the purchase referrer, and a null keyword becomes an empty
                // string.
                val productId = dictionaryItem.keyword() ?: ""
                StickersBridgeHolder.get().purchases().purchaseSticker(context, stickerItem.id, {
                    handleStickerStock(stickerItem, it)
                }, ProductReferrers.forKeyword(productId))
            }
        }

        /**
         * Opens the sticker's pack through the listener instead of sending it; the longtap
         * window's pack action uses this path.
         */
        fun showStickerSuggestion(stickerItem: StickerItem?) {
            if (stickerItem == null) return

            val stockItem = Stickers.findPackBySticker(stickerItem.id)
            if (stockItem == null) {
                VkTracker.logException(IllegalStateException("Can't find sticker stock item for sticker id = ${stickerItem.id}"))
                return
            }
            val trackCode = "suggestion_${dictionaryItem.keyword()}"
            listener.onPackSelected(stockItem.id, trackCode)
        }

        /**
         * Called on every suggestion update; it refills stickerItems so that longtap positions
         * index the same order the cells are bound in.
         */
        fun setDictionaryItem(dictionaryItem: StickersDictionaryItem) {
            this.dictionaryItem = dictionaryItem
            notifyDataSetChanged()
            fillStickerItems(this.dictionaryItem)
        }

        fun getStickerItems() = stickerItems

        /**
         * Example: 3 available stickers, 2 unavailable ones and the feature on give 6 cells, with
         * the bot link at position 5.
         */
        override fun getItemCount(): Int {
            return dictionaryItem.availableStickers().size +
                    dictionaryItem.unavailableStickers().size +
                    (if (FeatureManager.isEnabled(Features.Type.FEATURE_STICKERS_BOT_LINK)) 1 else 0)
        }

        /**
         * The feature flag is read on every call and must agree with getItemCount for the last
         * position to be the bot link.
         */
        override fun getItemViewType(position: Int): Int {
            return if (FeatureManager.isEnabled(Features.Type.FEATURE_STICKERS_BOT_LINK) && position == itemCount - 1)
                botLinkViewType
            else stickerViewType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == stickerViewType) {
                StickerViewHolder(createStickerView(parent.context))
            } else {
                BotLinkViewHolder(createKeywordBotView(parent.context))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is StickerViewHolder -> {
                    // Example: with 3 available stickers, position 4 maps to index 1 of the
                    // unavailable list.
                    var index = position

                    val stickerItem: StickerItem
                    val available: Boolean

                    if (dictionaryItem.availableStickers().size > position) {
                        stickerItem = dictionaryItem.availableStickers()[position]
                        available = true
                    } else {
                        index -= dictionaryItem.availableStickers().size
                        stickerItem = dictionaryItem.unavailableStickers()[index]
                        available = false
                    }

                    // A cell animates only when its sticker is animated and animations are enabled
                    // globally; the selectedIndex rule then limits animation to one position.
                    var animate = false
                    if (stickerItem.isAnimated() && Stickers.isAnimationEnabled()) {
                        if (selectedIndex >= 0) {
                            if (selectedIndex == position) {
                                selectedIndex = position
                                animate = true
                            }
                        } else {
                            selectedIndex = position
                            animate = true
                        }
                    }

                    holder.bind(stickerItem, available, animate)
                }
            }
        }

        /**
         * Builds the sticker cell: a centered FrameLayout with the cached still image at index 0
         * and a STICKER_SIZE animation view at index 1, the order StickerViewHolder reads by
         * index.
         */
        @SuppressLint("ClickableViewAccessibility")
        private fun createStickerView(context: Context): View {
            val stickerLayout = FrameLayout(context)
            stickerLayout.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            )
            // Press feedback on the sticker cell
            stickerLayout.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> stickerLayout.animate().scaleX(0.9f).scaleY(0.9f).start()
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stickerLayout.animate().scaleX(1f).scaleY(1f).start()
                }
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners still run after the scale feedback.
                false
            }

            val stickerView = VKStickerCachedImageView(context)
            stickerLayout.addView(stickerView)

            val animationView: VKAnimationView = VKAnimationView(context)
            animationView.layoutParams = FrameLayout.LayoutParams(
                StickersConfig.STICKER_SIZE, StickersConfig.STICKER_SIZE, Gravity.CENTER
            )
            stickerLayout.addView(animationView)
            return stickerLayout
        }

        /**
         * Builds the bot-link cell, with the theme-dependent bot icon as the background and the
         * selectable-item drawable as the image, giving press feedback on top of the icon.
         */
        private fun createKeywordBotView(context: Context): View {
            val stickerLayout = FrameLayout(context)
            stickerLayout.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)

            val keywordBotView = ImageView(context)
            keywordBotView.background = VKThemeHelper.getDrawable(
                    if (VKThemeHelper.currentTheme().isLight())
                        R.drawable.sticker_keyword_bot_light_64
                    else
                        R.drawable.sticker_keyword_bot_dark_64
            )

            // The TypedArray is recycled right after the read; resource id 0 is the fallback when
            // the attribute is missing.
            val typedArray = context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
            keywordBotView.setImageResource(typedArray.getResourceId(0, 0))
            typedArray.recycle()
            keywordBotView.layoutParams = LinearLayout.LayoutParams(StickersConfig.STICKER_SIZE, StickersConfig.STICKER_SIZE)
            stickerLayout.addView(keywordBotView)
            return stickerLayout
        }

        /**
         * Keeps the same order as the position mapping in onBindViewHolder, which the longtap
         * window relies on when it is given a position.
         */
        private fun fillStickerItems(dictionaryItem: StickersDictionaryItem) {
            val availableStickers = dictionaryItem.availableStickers()
            val unavailableStickers = dictionaryItem.unavailableStickers()
            stickerItems.clear()
            stickerItems.addAll(availableStickers)
            stickerItems.addAll(unavailableStickers)
        }
    }
}
