/*
 * Builds and runs the second slide of the music promo. createView inflates the layout and stores
 * the navigator. It then fills a RecyclerView with one merged adapter: a header, feature rows,
 * clickable label rows and a subscription-buy item. Clicks on the label rows and on the skip
 * button come back through onClick, which logs to the optional stat object and closes the
 * navigator; the offer row first runs an onboarding-offer request. Only hideSkip and stat are
 * saved, by writeToStream, and the Serializer constructor reads them back in the same order;
 * navigator stays null until createView runs.
 */
package com.vk.promo.music

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.audio.AudioGetOnboardingOffer
import com.vk.core.extensions.wrapProgress
import com.vk.core.serialize.Serializer
import com.vk.core.util.findActivity
import com.vk.dto.common.data.Subscription
import com.vk.extensions.setVisible
import com.vk.lists.MergedAdapter
import com.vk.music.logger.MusicLogger
import com.vk.music.subscription.button.DefaultBuyMusicSubscriptionButtonModel
import com.vk.music.ui.common.MusicClickableItemAdapter
import com.vk.music.ui.common.MusicJustInflateAdapter
import com.vk.promo.PromoNavigator
import com.vk.promo.PromoViewController
import com.dalsaza.lite.R
import com.dalsaza.lite.fragments.money.r.BuyMusicSubscriptionHelper
import io.reactivex.functions.Consumer

class MusicPromoSlide2ViewController(
    private val hideSkip: Boolean,
    private val stat: MusicPromoStat?
) : PromoViewController, View.OnClickListener {

    /**
     * Set in createView; before that, every navigator?.close() in onClick and in the purchase
     * listener does nothing.
     */
    private var navigator: PromoNavigator? = null
    private val buyHelper = BuyMusicSubscriptionHelper<Subscription>()
    /**
     * On success, marks the subscription purchased when it is non-null and closes the promo;
     * failure keeps the base class's empty handler.
     */
    private val purchaseListener = object : PurchaseStateListener() {
        override fun onPurchaseSuccess(obj: Subscription?) {
            super.onPurchaseSuccess(obj)
            obj?.purchased = true
            navigator?.close()
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup, navigator: PromoNavigator): View {
        val view = inflater.inflate(R.layout.promo_music_pop_slide_2, container, false)
        this.navigator = navigator

        view.findViewById<View>(R.id.next).let {
            it.setOnClickListener(this)
            // INVISIBLE rather than GONE, so the hidden skip button still takes up its space in
            // the layout.
            it.visibility = if (hideSkip) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        }
        // Each entry holds a string, an icon and a flag; the first two entries pass true and the
        // other three pass false.
        val itemsFeatures = listOf(
            MusicPromoAdapterOptions1( R.string.promo_music_options_1, R.drawable.ic_audiostatus_24, true),
            MusicPromoAdapterOptions1( R.string.promo_music_options_2, R.drawable.ic_audio_24, true),
            MusicPromoAdapterOptions1( R.string.promo_music_options_3, R.drawable.ic_audio_24, false),
            MusicPromoAdapterOptions1( R.string.promo_music_options_4, R.drawable.ic_audio_24, false),
            MusicPromoAdapterOptions1( R.string.promo_music_options_5, R.drawable.ic_audiomessages_24, false)
        )

        // The title and the divider follow the skip button's rule: they are shown only when
        // hideSkip is false.
        view.findViewById<View>(R.id.toolbar_title).apply {
            (!hideSkip).let {
                setVisible(it)
            }
        }
        view.findViewById<View>(R.id.divider).apply {
            (!hideSkip).let {
                setVisible(it)
            }
        }
        view.findViewById<RecyclerView>(R.id.list).let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            // Rows appear in this order: the slide_1 header, the feature options, a label row, the
            // buy item, then a see-more row; both clickable rows report to this controller's
            // onClick.
            recyclerView.adapter = MergedAdapter.of(
                arrayOf(
                    MusicJustInflateAdapter(R.layout.promo_music_pop_slide_1),
                    MusicPromoAdapterOptions(itemsFeatures),
                    MusicClickableItemAdapter(R.layout.promo_music_item_label, this),
                    MusicPromoAdapterBuySubscription(DefaultBuyMusicSubscriptionButtonModel()) { subscription ->
                        recyclerView.context?.findActivity()?.let { activity ->
                            stat?.logInappClick()
                            // Uses the createView parameter, not the field, and closes the promo
                            // before the purchase starts; if no activity is found from the
                            // context, nothing is logged or bought.
                            navigator.close()
                            buyHelper.purchase(activity, subscription, purchaseListener)
                        }
                    },
                    MusicClickableItemAdapter(R.layout.promo_music_pop_see_more, this)
                )
            )
            // Turns off nested scrolling, so this list does not pass its scroll to a scrolling
            // parent.
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.addItemDecoration(MusicPromoSlide2RecyclerDecorator())
            recyclerView.setHasFixedSize(true)
        }

        // inflate was called with attachToRoot false, so the view is attached here by hand and
        // then returned.
        container.addView(view)
        return view
    }

    override fun onDestroy() {
    }

    override fun onConfigurationChanged(config: Configuration?) {
    }

    /**
     * Writes hideSkip first and then stat; the Serializer constructor reads them in this same
     * order, so the two must change together.
     */
    override fun writeToStream(stream: Serializer) {
        stream.writeBoolean(hideSkip)
        stream.writeStreamParcelable(stat)
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.show_free -> {
                stat?.logContinueFree()
                navigator?.close()
            }
            R.id.get_offer -> {
                stat?.logGetOffer()
                // Shows a progress indicator that cannot be cancelled while the request runs.
                // doOnError shows API errors on the clicked view's context, and every error then
                // still reaches LogErrorConsumer. On success the promo closes and the result is
                // logged.
                AudioGetOnboardingOffer().toUiObservable()
                    .wrapProgress(v.context, cancelable = false)
                    .doOnError(ApiErrorConsumer(v))
                    .subscribe(Consumer<Any> {
                        navigator?.close()
                        v.postDelayed({ }, 800)
                        MusicLogger.logWithTag("AudioGetOnboardingOffer", it)
                    }, LogErrorConsumer.instance)
            }
            R.id.next -> {
                stat?.logSkip2Screen()
                navigator?.close()
            }
        }
    }

    /**
     * Rebuilds the controller from what writeToStream stored: the boolean first, then the stat
     * object.
     */
    constructor(serializer: Serializer) : this(
        serializer.readBoolean(),
        serializer.readStreamParcelable(MusicPromoStat::class.java.classLoader)
    )

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MusicPromoSlide2ViewController>() {
            override fun newArray(size: Int): Array<MusicPromoSlide2ViewController?> {
                return arrayOfNulls(size)
            }

            override fun create(serializer: Serializer): MusicPromoSlide2ViewController {
                return MusicPromoSlide2ViewController(serializer)
            }
        }
    }
}
