/*
 * Pages an owner's market goods into a horizontal list. LoadingAdapter calls loadPage. Each
 * MarketGet result goes to the preloader along with a flag saying whether more pages exist. Items
 * reach displayItems through addItems, and an empty result schedules showEmpty on the main thread.
 * A non-negative sortMode is sent to the server and a negative one uses the default order. Each
 * holder shows title, price, struck-through old price and thumbnail. A click opens the good's
 * screen and sends a tracker event with the owner id. The scroll position is kept so the
 * horizontal list can hand it back.
 */
package com.vk.profile.adapter.inner

import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.api.base.ApiCallback
import com.vk.api.market.MarketGet
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.PriceFormatter
import com.vk.dto.common.Good
import com.vk.dto.common.data.VKList
import com.vk.extensions.find
import com.vk.imageloader.view.VKImageView
import com.vk.profile.data.goodsCounter
import com.vk.profile.e.CommunityScreenTracker1 as CommunityScreenTracker
import com.vk.profile.e.CommunityScreenTrackerEvent
import com.dalsaza.lite.R
import com.dalsaza.lite.fragments.market.GoodFragment
import com.dalsaza.lite.ui.adapters.LoadingAdapter
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.ui.widget.HorizontalRecyclerView
import com.dalsaza.lite.utils.Utils
import me.grishka.appkit.utils.V
import me.grishka.appkit.views.UsableRecyclerView

class GoodsAdapter(private val ownerId: Int, items: MutableList<out Good>?, private val sortMode: Int)
    : LoadingAdapter<Good, GoodsAdapter.GoodViewHolder>(items, 10), HorizontalRecyclerView.ScrollPositionListener {
    private var scrollPosition: Int = 0

    override fun addItems(list: List<Good>) {
        displayItems.addAll(list)

        // Checked after appending, so showEmpty runs only when the list is still empty. Posting to
        // the main looper defers it past the current call.
        if (displayItems.size == 0) {
            Handler(Looper.getMainLooper()).post { showEmpty() }
        }
    }

    override fun loadPage(offset: Int, count: Int) {
        // Set before the request and cleared on both success and error, so the flag never stays
        // stuck after a finished request.
        loading = true

        val request = when {
            // Any sortMode of zero or more is sent to the server; a negative value falls back to
            // the request without a sort.
            sortMode >= 0 -> MarketGet(ownerId, offset, count, sortMode)
            else -> MarketGet(ownerId, offset, count)
        }

        request.withCallback(object : ApiCallback<VKList<Good>> {
            override fun onSuccess(result: VKList<Good>) {
                loading = false

                // There are more pages while the server total exceeds what is already held
                // (the shown and preloaded sizes plus this page). Example: total 25, held
                // 10, page 10 gives 25 > 20, so more. With total 20 it gives false.
                preloader.onDataLoaded(result, result.total() > preloader.getData().size
                        + preloader.getPreloadedData().size
                        + result.size)
            }

            override fun onError(e: VKApiExecutionException?) {
                // On error only the flag is reset. The preloader gets no data, so nothing is
                // appended.
                loading = false
            }
        }).exec()
    }

    /**
     * Returns the first photo's image sized for 136dp, or null when the good has no photos.
     */
    override fun getItemImageUrl(position: Int, index: Int): String? {
        return if (!Utils.isEmpty(displayItems[position].photos)) {
            displayItems[position].photos!![0].getImageByWidth(V.dp(136f)).url
        } else null
    }

    override fun onBindViewHolder(holder: GoodViewHolder, position: Int) {
        holder.bindItem(displayItems[position])
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): GoodViewHolder {
        return GoodViewHolder(viewGroup)
    }

    /**
     * Type 1 means the good has photos and 0 means it has none. onCreateViewHolder ignores the
     * type, so both types use the same holder.
     */
    override fun getItemType(pos: Int): Int {
        return if (!Utils.isEmpty(displayItems[pos].photos)) 1 else 0
    }

    fun getScrollPosition(): Int {
        return scrollPosition
    }

    override fun setScrollPosition(scrollPosition: Int) {
        // Called through HorizontalRecyclerView.ScrollPositionListener. getScrollPosition returns
        // the stored value.
        this.scrollPosition = scrollPosition
    }

    inner class GoodViewHolder(parent: ViewGroup) : RecyclerHolder<Good>(LayoutInflater.from(parent.context).inflate(R.layout.market_item_view_list, parent, false)), UsableRecyclerView.Clickable {
        private var image: VKImageView = itemView.find(R.id.image) as VKImageView
        private var title: TextView = itemView.find(R.id.good_title) as TextView
        private var price: TextView = itemView.find(R.id.price) as TextView
        private var discountPrice: TextView = itemView.find(R.id.discount_price) as TextView
        private var good: Good? = null
        private var priceFormatter = PriceFormatter()

        init {
            this@GoodsAdapter.setScrollPosition(this@GoodsAdapter.getScrollPosition())

            // The strike-through flag crosses out the old price, and anti-aliasing smooths that
            // text.
            discountPrice.paintFlags = discountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }

        override fun bind(item: Good) {
            // Kept for onClick, which has no access to the bound item otherwise.
            good = item

            title.text = item.title
            price.text = priceFormatter.format(item.price, item.price_currency_name, true)

            // The old price shows only when it is above zero. Otherwise it is hidden with GONE,
            // which also resets a recycled holder.
            if (item.oldPrice > 0) {
                discountPrice.text = priceFormatter.format(item.oldPrice, item.price_currency_name, true)
                discountPrice.visibility = View.VISIBLE
            } else {
                discountPrice.visibility = View.GONE
            }

            // Uses the same first photo and 136dp width as getItemImageUrl. A missing photo list,
            // photo or URL all give null.
            val thumbSrc = item.photos?.firstOrNull()?.getImageByWidth(V.dp(136f))?.url

            // Clearing covers both null and empty URLs and removes the previous good's thumbnail
            // from a recycled holder.
            if (thumbSrc.isNullOrEmpty()) {
                image.clear()
            } else {
                image.load(thumbSrc)
            }
        }

        override fun onClick() {
            GoodFragment.Builder(GoodFragment.Builder.Source.group_module, good).go(context)

            CommunityScreenTrackerEvent(ownerId).apply {
                setInteractionTarget(CommunityScreenTracker.toTarget(goodsCounter().key()))
                setInteractionType("element")
                // Requires bind to have run first, because good is read with !! here.
                setInteractionElementGroupId(good!!.id.toString())
            }.send()
        }
    }
}
