/*
 * Shows a horizontal strip of a user's gifts, with a send button, in the profile details. The
 * holder is created with its item. At creation it sets up the list, requests the profile's gifts,
 * maps the response to image URLs and hands them to the adapter, ignoring load errors. Binding
 * only toggles the send button for the bound profile. Gift cells are inner classes of the item, so
 * a tap on any gift runs the item's onClick.
 */
package com.vk.profile.adapter.items

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.gifts.GiftsGet
import com.vk.dto.common.data.VKList
import com.vk.dto.gift.GiftItem
import com.vk.extensions.VKRxExt
import com.vk.imageloader.view.VKImageView
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.presenter.UserPresenter
import com.vk.profile.utils.ProfileExt
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import com.dalsaza.lite.R

class DetailsGiftsItem(val profile: ExtendedUserProfile, val presenter: UserPresenter, val onClick: Runnable) : BaseInfoItem() {

    override val itemType: Int
        get() = type

    override fun createViewHolder(group: ViewGroup): RecyclerHolder<DetailsGiftsItem> {
        // Passing this item as outer lets the holder build the inner adapter and read the profile
        // before any bind happens.
        return GiftsHolder(this, group, R.layout.profile_details_gifts, group)
    }

    class GiftsHolder(private val outer: DetailsGiftsItem, group: ViewGroup, layout: Int, view: ViewGroup) : RecyclerHolder<DetailsGiftsItem>(layout, view) {

        private val recycler: RecyclerView = itemView.findViewById<RecyclerView>(R.id.recycler)
        /**
         * The adapter must be built through outer because GiftsAdapter is an inner class of the
         * item. Its cells then call that same item's onClick.
         */
        private val adapter = outer.GiftsAdapter()
        private val sendButton: View = itemView.findViewById<View>(R.id.send_button)

        init {
            recycler.layoutManager = LinearLayoutManager(recycler.context, LinearLayoutManager.HORIZONTAL, false)
            recycler.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            recycler.adapter = adapter
            recycler.addItemDecoration(GiftsItemDecoration(recycler))
            sendButton.setOnClickListener(SendClickListener(this))

            // This runs once per holder, not once per bind, so it loads the gifts of the profile
            // held by outer, the item that created the holder.
            loadGifts()
        }

        private fun loadGifts() {
            VKRxExt.bindTo(GiftsGet(outer.profile.profile.uid, 0, 6).toUiObservable()
                    .map(GiftImageUrlsMapper)
                    .subscribe(GiftsLoadConsumer(this), LoadErrorConsumer), itemView.context)
        }

        override fun onBind(item: DetailsGiftsItem) {
            sendButton.visibility = if (ProfileExt.hideSendGift(item.profile)) View.GONE else View.VISIBLE
        }

        /**
         * Keeps only gifts whose gift and imageUrl are both non-null, in list order. An empty or
         * fully filtered list gives an empty strip.
         */
        object GiftImageUrlsMapper : Function<VKList<GiftItem>, ArrayList<String>> {
            override fun apply(list: VKList<GiftItem>): ArrayList<String> {
                val res = arrayListOf<String>()
                list.forEach {
                    if (it.gift?.imageUrl != null) {
                        res.add(it.gift!!.imageUrl!!)
                    }
                }
                return res
            }
        }

        class GiftsLoadConsumer(private val holder: GiftsHolder) : Consumer<ArrayList<String>> {
            override fun accept(list: ArrayList<String>) {
                holder.adapter.setGifts(list)
            }
        }

        /**
         * Because errors are dropped, the strip keeps whatever the adapter last held, which is
         * empty on the first load.
         */
        object LoadErrorConsumer : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                // load errors are ignored
            }
        }
    }

    private val type = -1005

    inner class GiftsAdapter : RecyclerView.Adapter<GiftViewHolder>() {

        private val gifts = mutableListOf<String>()

        override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
            holder.bind(gifts[position])
        }

        override fun getItemCount(): Int {
            return gifts.size
        }

        /**
         * Replaces the whole contents and redraws every cell, so each successful load overwrites
         * the list rather than appending to it.
         */
        fun setGifts(list: List<String>) {
            gifts.clear()
            gifts.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
            return GiftViewHolder(parent)
        }
    }

    inner class GiftViewHolder(view: ViewGroup) : RecyclerHolder<Any>(R.layout.profile_details_gift, view) {

        private val photoView: VKImageView = itemView.findViewById(R.id.photo)

        init {
            itemView.setOnClickListener {
                onClick.run()
            }
        }

        /**
         * Expects the URL string stored in gifts. Any other type throws ClassCastException.
         */
        override fun onBind(item: Any) {
            loadPhoto(item as String)
        }

        fun loadPhoto(url: String) {
            photoView.load(url)
        }

    }

}
