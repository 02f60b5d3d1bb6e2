/*
 * Builds the sections of a community profile that sit above its details and keeps the state that
 * async loads fill in. Construction wires the goods adapter's empty callback and starts the
 * article and narrative requests; each result, and the empty-goods signal, is stored in a field
 * before onChange runs, and the owner answers by asking sections() for a fresh list. sections()
 * only reads those fields and the community, so it can be called any number of times. All
 * subscriptions go into the owner's disposables, so they end when it clears them.
 */
package com.vk.profile.ui.community

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.ui.widget.HorizontalRecyclerView
import com.vk.api.articles.ArticlesGetOwnerPublished
import com.vk.api.groups.GroupsJoin
import com.vk.common.items.RecyclerItem
import com.vk.common.recycler.BaseItemAdapter
import com.vk.common.recycler.BaseItemHolder
import com.vk.log.L
import com.vk.newsfeed.presenters.NewsFeedProfilePresenter
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.HorizontalRecyclerItem
import com.vk.profile.adapter.factory.details.ErrorToastConsumer
import com.vk.profile.adapter.holders.ArticleProfileItemHolder
import com.vk.profile.adapter.inner.GoodsAdapter
import com.vk.profile.adapter.items.AddressMapInfoItem
import com.vk.profile.adapter.items.ArticleProfileItem
import com.vk.profile.adapter.items.NarrativeProfileItem
import com.vk.profile.adapter.inner.NarrativesProfileAdapter
import com.vk.api.narratives.NarrativesGetFromOwner
import com.vk.profile.adapter.items.CommunityAppButtonItem
import com.vk.profile.adapter.items.CommunityHeaderItem
import com.vk.profile.adapter.items.ContentTitleInfoItem
import com.vk.profile.adapter.items.DetailsTextInfoItem
import com.vk.profile.adapter.di.CommunityFragmentUiScope
import com.vk.profile.e.ProfileTracker
import com.vk.profile.presenter.CommunityPresenter
import com.vk.profile.presenter.f.CommunityLocationController
import com.vk.profile.ui.header.BaseHeaderView
import io.reactivex.disposables.CompositeDisposable

/**
 * The blocks of a community's profile above its details: the header, the app button, the nearest
 * address and the shelves of goods, narratives and articles. [onChange] rebuilds the screen's rows; [reload]
 * loads the community again (after joining or leaving it).
 */
class CommunityBlocks(private val activity: Activity, private val community: ExtendedCommunityProfile, private val disposables: CompositeDisposable,
                      private val onChange: () -> Unit, private val reload: () -> Unit) {
    /**
     * Positive group id, the negation of the community's negative uid; the join request uses it,
     * while the loaders take the raw uid.
     */
    private val groupId = -community.profile.uid
    /**
     * Set when the header item attaches its view; the presenter reads it through the ProfileView
     * below and gets null until then.
     */
    var headerView: BaseHeaderView? = null
    val presenter = CommunityPresenter(community, object : NewsFeedProfilePresenter.ProfileView {
        override fun getHeaderView() = headerView
    }, "community")
    /**
     * UI scope built on the same presenter that the header item receives.
     */
    val scope = CommunityFragmentUiScope(presenter)
    /**
     * Given lambdas rather than values, so the controller reads the activity and the address count
     * when it needs them.
     */
    private val location = CommunityLocationController({ activity }, { community.addressesCount })
    private val goods = GoodsAdapter(community.profile.uid, null, community.marketSort)
    /**
     * Becomes true once the goods adapter reports no goods; the shelf is then replaced by a text
     * row.
     */
    private var goodsEmpty = false
    /**
     * Empty until the articles load; an empty list adds no section.
     */
    private var articles: List<ArticleProfileItem> = emptyList()
    /**
     * Null until narratives load with at least one entry; an empty or failed load leaves it null.
     */
    private var narratives: NarrativesProfileAdapter? = null

    init {
        goods.onEmpty = Runnable {
            goodsEmpty = true
            onChange()
        }
        // Hands the loaded community to the location controller before any sections are built with
        // the map row.
        location.onProfileLoaded(community)
        // Requests with the arguments 0 and 10; a failure is logged and leaves articles empty.
        disposables.add(ArticlesGetOwnerPublished(community.profile.uid, 0, 10).toUiObservable().subscribe({ list ->
            articles = list.map { ArticleProfileItem(it) }
            onChange()
        }, { L.warning("Articles not loaded", it) }))
        // Requests with 0 and 20; onChange runs even for an empty list, which then adds no
        // section.
        disposables.add(NarrativesGetFromOwner(community.profile.uid, 0, 20).toUiObservable().subscribe({ list ->
            if (list.isNotEmpty()) narratives = NarrativesProfileAdapter(community.profile.uid, list).apply { setItems(list.map { NarrativeProfileItem(it) }) }
            onChange()
        }, { L.warning("Narratives not loaded", it) }))
    }

    /** The header's buttons: join or leave, then the community again. */
    val buttonsClick = View.OnClickListener { button ->
        ProfileTracker.trackActionButton(button.tag as String, community.profile.uid, presenter.getRef())
        // The button's tag must be a String and decides the request: join joins, any other tag
        // leaves; on success the community is loaded again so the header shows the new state.
        disposables.add(GroupsJoin(groupId, button.tag == "join").toUiObservable().subscribe({ reload() }, ErrorToastConsumer))
    }

    /** Each list is one section of the screen. */
    fun sections(): List<List<BaseInfoItem>> {
        val sections = ArrayList<List<BaseInfoItem>>()
        // The header always comes first and is recreated on each call; its attach listener records
        // the view for the presenter.
        sections.add(listOf(CommunityHeaderItem(community, presenter, scope, buttonsClick).apply { setOnAttachListener { headerView = it } }))
        // An app button id of 0 means the community has no app button.
        if (community.appButtonId != 0) {
            sections.add(listOf(CommunityAppButtonItem(community.appButtonId, community.appButtonTitle, groupId).apply { photoUrl = community.appButtonIcon }))
        }
        // The map row appears only with two or more addresses.
        if (community.addressesCount > 1) sections.add(listOf(AddressMapInfoItem(community, location)))
        // With a market, the shelf shows until onEmpty fires, after which a text row with the
        // goods title and the empty message takes its place.
        if (community.hasMarket) {
            val title = ContentTitleInfoItem(activity, activity.getString(R.string.community_goods), null, false)
            sections.add(if (goodsEmpty) listOf(DetailsTextInfoItem(activity.getString(R.string.community_goods), activity.getString(R.string.community_goods_empty)))
            else listOf(title, HorizontalRecyclerItem(GOODS_ROW, goods) { LayoutInflater.from(it).inflate(R.layout.community_goods_shelf, null) as HorizontalRecyclerView }
                .apply { configurator = { it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false) } }))
        }
        // Narratives and then articles come last, each as a title plus a horizontal shelf.
        narratives?.let {
            sections.add(listOf(ContentTitleInfoItem(activity, activity.getString(R.string.community_narratives), null, false),
                HorizontalRecyclerItem(NARRATIVES_ROW, it)))
        }
        if (articles.isNotEmpty()) {
            sections.add(listOf(ContentTitleInfoItem(activity, activity.getString(R.string.community_articles), null, false),
                HorizontalRecyclerItem(ARTICLES_ROW, ArticlesAdapter(articles))))
        }
        return sections
    }

    private inner class ArticlesAdapter(items: List<ArticleProfileItem>) : BaseItemAdapter<RecyclerItem>(false) {
        init {
            setItems(items)
        }

        /**
         * Every article row gets the same holder type bound to this community, whatever layout id
         * is passed.
         */
        override fun onCreateViewHolder(view: View, layoutId: Int): BaseItemHolder<out RecyclerItem> = ArticleProfileItemHolder(community, view)
    }

    companion object {
        /**
         * Row ids of the three shelves; they differ from one another and from the profile's
         * counter picture shelf id.
         */
        private const val GOODS_ROW = -48
        private const val ARTICLES_ROW = -49
        private const val NARRATIVES_ROW = -50
    }
}
