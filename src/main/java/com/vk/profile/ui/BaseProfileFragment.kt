/*
 * Loads one profile by the uid argument and turns it into info rows, shown in a recycler list or,
 * when the smallest width is at least 600 dp, in a TabletInfoItemsViewGroup inside a ScrollView.
 * For a user, showUser stores the profile and starts the counter loaders and, on one's own
 * profile, the friend suggestions; each result is kept in a field, and showUserRows rebuilds the
 * whole row list from all of those fields. For a community, showCommunity builds a CommunityBlocks
 * whose async loads call back into showCommunityRows. Every rebuild ends in setItems, and every
 * subscription goes into the shared disposables, which onDestroyView clears. onActivityResult
 * routes both a QR scan result and a picked cover image.
 */
package com.vk.profile.ui

import android.app.Activity
import android.app.Fragment
import android.app.ProgressDialog
import android.net.Uri
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.friends.FriendsGetSuggestions
import com.vk.api.groups.GroupsGetProfile
import com.vk.api.users.UsersGetProfile
import com.vk.bridges.usersBridge
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.util.Screen
import com.vk.log.L
import com.vk.navigation.Navigator
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.HorizontalRecyclerItem
import com.vk.profile.adapter.InfoItemsAdapter
import com.vk.profile.adapter.b.BaseItemsFactory
import com.vk.profile.adapter.counters.AudioCountersLoader
import com.vk.profile.adapter.counters.BaseCountersLoader
import com.vk.profile.adapter.counters.CountersCacheManager
import com.vk.profile.adapter.counters.GroupsCountersLoader
import com.vk.profile.adapter.counters.PodcastCountersLoader
import com.vk.profile.adapter.counters.SubscriptionsCountersLoader
import com.vk.profile.adapter.counters.VideoCountersLoader
import com.vk.profile.adapter.factory.details.CommunityDetailsItemsFactory
import com.vk.profile.adapter.factory.details.ErrorToastConsumer
import com.vk.profile.adapter.items.CommunityHeaderTitles
import com.vk.profile.adapter.items.ContentTitleInfoItem
import com.vk.profile.adapter.items.ContentTitlePhotosInfoItem
import com.vk.profile.adapter.items.DetailsButtonItem
import com.vk.profile.adapter.items.DetailsCareerItem
import com.vk.profile.adapter.items.DetailsHeaderItem
import com.vk.profile.adapter.items.DetailsTextInfoItem
import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.vk.profile.adapter.items.ProfilesRecommendationsInfoItem
import com.vk.profile.e.ProfileTracker
import com.vk.profile.ui.header.TabletInfoItemsViewGroup
import com.vk.profile.ui.community.CommunityBlocks
import com.vk.profile.adapter.items.DetailsGiftsItem
import com.vk.profile.presenter.UserPresenter
import com.vk.qrcode.QRViewUtils
import com.vk.common.links.LinkProcessor
import com.vk.core.util.ToastUtils
import com.vk.webapp.CommunityManagePresenter
import com.vk.webapp.CoverUploadEventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import me.grishka.appkit.views.UsableRecyclerView

/**
 * The profile of a user (uid > 0) or a community (uid < 0), loaded from the server and shown as
 * info rows: in a list, or in one or two columns on a wide screen. Open it with
 * [ProfileFragmentBuilder].
 *
 * A user's profile shows the status and city, the photo count, the previews of the counters, the
 * recommendations (on one's own profile) and a button that adds the career. A community's shows
 * the first block of its details and a button that adds the rest. Its menu offers the profile's
 * QR code sheet, which can also scan a code.
 */
@Suppress("DEPRECATION")
open class BaseProfileFragment : Fragment() {

    /**
     * Backs the phone list only; on a wide screen setItems skips it and fills tabletView instead.
     */
    val adapter = InfoItemsAdapter()
    /**
     * Non-null only when onCreateView took the wide-screen branch; setItems uses it to choose
     * where the rows go.
     */
    var tabletView: TabletInfoItemsViewGroup? = null
        private set
    /**
     * Holds every subscription of the fragment and of its CommunityBlocks; clear() in
     * onDestroyView drops them but keeps the container usable for a later view.
     */
    val disposables = CompositeDisposable()
    /**
     * Set by showUser or showCommunity before any rows are built; while it is null the QR menu
     * item does nothing and showUserRows returns at once.
     */
    var profile: ExtendedUserProfile? = null
        private set

    /**
     * One cache shared by all counter loaders through load(user, counters).
     */
    private val counters = CountersCacheManager()
    /**
     * Pairs a title string with its loader; the order of this list fixes the order of the counter
     * sections, whatever order the loads finish in.
     */
    private val counterLoaders: List<Pair<Int, BaseCountersLoader<*>>> = listOf(
        R.string.profile_music to AudioCountersLoader(),
        R.string.profile_podcasts to PodcastCountersLoader(),
        R.string.profile_videos to VideoCountersLoader(),
        R.string.profile_groups to GroupsCountersLoader(),
        R.string.profile_subscriptions to SubscriptionsCountersLoader())
    /**
     * Finished counter rows keyed by title resource; a title with no entry yet adds no rows.
     */
    private val counterRows = HashMap<Int, List<BaseInfoItem>>()
    /**
     * The suggestions block, kept only when it has profiles; dismissing it sets this back to null.
     */
    private var recommendations: ProfilesRecommendationsInfoItem? = null
    /**
     * Shared by the user and community paths; the shown code only ever sets it to true, so later
     * reloads keep the full details.
     */
    private var detailsShown = false
    /**
     * Built on the first picked cover and reused for later picks until onDestroyView releases it.
     */
    private var coverUpload: CoverUpload? = null
    var communityBlocks: CommunityBlocks? = null
        private set

    /**
     * Positive for a user, negative for a community; community calls negate it, e.g. uid -42
     * requests group 42.
     */
    val uid: Int
        get() = arguments.getInt(ProfileFragmentBuilder.UID)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Static, so it is shared by every header: a smallest width of 600 dp or more gives 1,
        // while 411 dp gives 0.
        headerMode = if (context.resources.configuration.smallestScreenWidthDp >= 600) 1 else 0
        if (context.resources.configuration.smallestScreenWidthDp >= 600) {
            val tablet = TabletInfoItemsViewGroup(context)
            // Starts empty; rows arrive through setItems once the profile loads.
            tablet.setItems(emptyList())
            tabletView = tablet
            return ScrollView(context).apply { addView(tablet) }
        }
        val list = UsableRecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        if (MilkshakeHelper.isEnabled()) {
            // Both decorators fetch the items through a lambda on each use, so they see whatever
            // list setItems last put in the adapter.
            BaseItemsFactory.addDefaultDecorations(list) { adapter.getItems() }
        } else {
            BaseItemsFactory.addDecorations(list) { adapter.getItems() }
        }
        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the QR item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Group 0 and order 0; the id R.id.qr_code is what onOptionsItemSelected matches.
        menu.add(0, R.id.qr_code, 0, R.string.qr_code)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val shown = profile?.profile
        // Returning false leaves other items to other handlers, and it also ignores a QR tap until
        // a profile has loaded.
        if (item.itemId != R.id.qr_code || shown == null) return false
        // Added to the shared set so that clearing disposables in onDestroyView also disposes the
        // sheet's subscription.
        disposables.add(QRViewUtils.showProfileQr(this, shown))
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A scan started from the QR sheet comes back here; only a successful one is opened.
        if (requestCode == QRViewUtils.REQUEST_SCAN && resultCode == Activity.RESULT_OK) {
            disposables.add(QRViewUtils.openScanned(activity, data))
        }
        val picked = data?.data
        // A cover pick counts only when it succeeded and carried a URI; the uploader is built
        // lazily and kept in coverUpload.
        if (requestCode == REQUEST_COVER && resultCode == Activity.RESULT_OK && picked != null) {
            (coverUpload ?: CoverUpload().also { coverUpload = it }).start(picked)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sign of uid picks both the request and the handler; any error goes to
        // ErrorToastConsumer.
        if (uid > 0) {
            disposables.add(UsersGetProfile(uid).toUiObservable().subscribe({ showUser(it) }, ErrorToastConsumer))
        } else {
            disposables.add(GroupsGetProfile(-uid).toUiObservable().subscribe({ showCommunity(it) }, ErrorToastConsumer))
        }
    }

    /** Uploads the community's new cover, its progress in a dialog; the profile loads again when it is done. */
    private inner class CoverUpload : CommunityManagePresenter.CoverManageView {
        /**
         * Built when the CoverUpload is constructed, for the positive community id -uid;
         * bindEvents is called here, before start can call uploadCover.
         */
        val presenter = CommunityManagePresenter(this).apply {
            communityId = -uid
            bindEvents()
        }
        /**
         * Created anew by each start call; the callbacks null-check it because they may run when
         * no dialog was shown.
         */
        private var dialog: ProgressDialog? = null

        fun start(uri: Uri) {
            dialog = ProgressDialog(activity).apply {
                setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                setMessage(getString(R.string.community_cover_uploading))
                // Not cancelable, so it stays until onComplete, onCancel or onError dismisses it.
                setCancelable(false)
                show()
            }
            presenter.uploadCover(uri, false)
        }

        /**
         * Scales the fraction to the dialog's integer percent, truncating: 0.456 becomes 45.
         */
        override fun onProgress(progress: Float) = onUi { dialog?.progress = (progress * 100).toInt() }

        override fun onComplete(result: CoverUploadEventBus.Result) = onUi {
            dialog?.dismiss()
            // Loads the community again so the new cover shows; showCommunity then rebuilds the
            // blocks and the rows.
            disposables.add(GroupsGetProfile(-uid).toUiObservable().subscribe({ showCommunity(it) }, ErrorToastConsumer))
        }

        override fun onCancel() = onUi { dialog?.dismiss() }

        override fun onError() = onUi {
            dialog?.dismiss()
            ToastUtils.show(R.string.err_text)
        }

        /** The upload reports from its own thread. */
        private fun onUi(action: () -> Unit) {
            // activity is null once the fragment is detached, and the report is then dropped.
            activity?.runOnUiThread(action)
        }
    }

    override fun onDestroyView() {
        // Releases the presenter and forgets the uploader, so a later pick builds a fresh one
        // bound to the new view.
        coverUpload?.presenter?.release()
        coverUpload = null
        // Drops pending profile, counter, block and QR subscriptions so none of them calls back
        // into rows after the view is gone.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Replaces all rows at once; every rebuild builds the complete list and ends here.
     */
    fun setItems(items: List<BaseInfoItem>) {
        val tablet = tabletView
        if (tablet != null) {
            tablet.setItems(items)
            return
        }
        // Clear, add each item, then one notifyChanged, so the list redraws once per rebuild.
        adapter.dataSet.clear()
        items.forEach { adapter.dataSet.addItem(it) }
        adapter.dataSet.notifyChanged()
    }

    private fun showUser(user: ExtendedUserProfile) {
        // Stored first, because showUserRows returns at once while profile is null.
        profile = user
        activity.title = user.profile.fullName
        // Shows the rows available now; counters and suggestions add theirs as each one arrives.
        showUserRows()
        for ((title, loader) in counterLoaders) {
            // Each result is turned into rows on the main thread, stored under its title and
            // followed by a full rebuild; a failure is only logged, and that section stays empty.
            disposables.add(loader.load(user, counters).observeOn(AndroidSchedulers.mainThread()).subscribe({
                counterRows[title] = counterRows(title, it)
                showUserRows()
            }, { L.warning("Counter not loaded", it) }))
        }
        // Suggestions appear only on one's own profile, where the uid equals the signed-in
        // account's.
        if (uid == VKAccountManager.getCurrent().uid) {
            disposables.add(FriendsGetSuggestions(10, getString(R.string.profile_recommendations)).toUiObservable().subscribe({
                // An empty result adds nothing and leaves recommendations null.
                if (it.profiles.isNotEmpty()) {
                    recommendations = ProfilesRecommendationsInfoItem(it, it.trackData.trackCode).apply {
                        // Dismissing removes the block and rebuilds the rows without it.
                        setOnDismiss {
                            this@BaseProfileFragment.recommendations = null
                            showUserRows()
                        }
                    }
                    showUserRows()
                }
            }, { L.warning("Recommendations not loaded", it) }))
        }
    }

    /**
     * Maps one loader result to its section: text gets a title carrying the text, pictures get a
     * title plus a picture shelf, and any other type or an empty picture list gives no rows.
     */
    private fun counterRows(title: Int, data: Any): List<BaseInfoItem> {
        val context: Context = activity
        // TextData joins its non-null texts with a dash: text 12 with a null secondText gives 12,
        // while texts a and b give a — b.
        return when (data) {
            is CountersCacheManager.TextData ->
                listOf(ContentTitleInfoItem(context, getString(title), null, false, listOfNotNull(data.text, data.secondText).joinToString(" — ")))
            is CountersCacheManager.ImagesData -> if (data.images.isEmpty()) emptyList() else
                listOf(ContentTitleInfoItem(context, getString(title), null, false), HorizontalRecyclerItem(IMAGES_ROW, ProfileImagesAdapter(data.images)))
            is CountersCacheManager.ImageData ->
                listOf(ContentTitleInfoItem(context, getString(title), null, false),
                    HorizontalRecyclerItem(IMAGES_ROW, ProfileImagesAdapter(listOf(data.url), data.placeholder)))
            else -> emptyList()
        }
    }

    private fun showUserRows() {
        // A missing profile or a detached fragment ends the rebuild before any rows are made.
        val user = profile ?: return
        val context: Context = activity ?: return
        val rows = ArrayList<BaseInfoItem>()
        // Status only when it is non-empty, city when present; with neither, the section gets an
        // empty list.
        addSection(rows, listOfNotNull(
            user.status?.takeIf { it.isNotEmpty() }?.let { DetailsTextInfoItem(getString(R.string.profile_status), it) },
            user.city?.let { DetailsTextInfoItem(getString(R.string.profile_city), it) }))
        // A zero count leaves the photo block out; tapping the block opens the albums for this
        // uid.
        if (user.photosCount > 0) {
            addSection(rows, listOf(ContentTitlePhotosInfoItem(context, getString(R.string.profile_photos), user.photosCount, Runnable { com.dalsaza.lite.fragments.photos.PhotoAlbumsFragment.Builder(uid).open(context) }, false)))
        }
        // Walks counterLoaders rather than the map, so the sections keep a fixed order.
        for ((title, _) in counterLoaders) {
            addSection(rows, counterRows[title] ?: emptyList())
        }
        // Gift block: a title with the count, then the gifts row, whose tap opens the user's gifts
        // page by uid.
        if (user.giftsCount > 0) {
            addSection(rows, listOf(ContentTitleInfoItem(context, getString(R.string.profile_gifts), null, false, user.giftsCount.toString()),
                DetailsGiftsItem(user, UserPresenter(user), Runnable { LinkProcessor.open(context, "https://vk.com/gifts${user.profile.uid}") })))
        }
        recommendations?.let { addSection(rows, listOf(it)) }
        // Career appears first as a button; a tap sets detailsShown and rebuilds with a header
        // carrying the count and one row per place.
        if (user.career.isNotEmpty()) {
            if (!detailsShown) {
                addSection(rows, listOf(DetailsButtonItem().apply {
                    clickListener = View.OnClickListener {
                        detailsShown = true
                        showUserRows()
                    }
                }))
            } else {
                // Places with a groupId of 0 get no click; the others open that community's
                // profile by the negated id.
                addSection(rows, listOf(DetailsHeaderItem(getString(R.string.profile_career), user.career.size.toString(), null)) +
                    user.career.map { place ->
                        DetailsCareerItem(place.company, place.position, null,
                            if (place.groupId != 0) Runnable { usersBridge().openProfile(context, -place.groupId) } else null)
                    })
            }
        }
        setItems(rows)
    }

    private fun showCommunity(community: ExtendedCommunityProfile) {
        // Stored as profile too, so the QR item also works for communities.
        profile = community
        activity.title = community.profile.fullName
        // The tracker gets the positive group id, because the community uid is negative.
        ProfileTracker.trackOpenGroup(-community.profile.uid, null)
        // A new CommunityBlocks is made on each load and starts its own article and narrative
        // requests; onChange rebuilds the rows for this community, and reload fetches it again and
        // returns here.
        communityBlocks = CommunityBlocks(activity, community, disposables, { showCommunityRows(community) }, {
            disposables.add(GroupsGetProfile(-uid).toUiObservable().subscribe({ showCommunity(it) }, ErrorToastConsumer))
        })
        showCommunityRows(community)
    }

    /** The header and the community's blocks, then the first block of its details and a button that adds the rest. */
    private fun showCommunityRows(community: ExtendedCommunityProfile) {
        val factory = CommunityDetailsItemsFactory(activity)
        val rows = ArrayList<BaseInfoItem>()
        // Block sections come first, in the order CommunityBlocks.sections returns them.
        communityBlocks?.sections()?.forEach { addSection(rows, it) }
        // Admins get a row that picks an image; the result comes back through onActivityResult
        // under REQUEST_COVER.
        if (community.isAdmin) {
            addSection(rows, listOf(ContentTitleInfoItem(activity, getString(R.string.community_change_cover), Runnable {
                startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_COVER)
            }, false)))
        }
        if (detailsShown) {
            // Expanded: all detail items except header rows go in directly, without addSection, so
            // no section flags or gap are added to them here.
            rows.addAll(factory.buildItems(community).filterNot { isHeaderRow(community, it) })
            setItems(rows)
            return
        }
        // Collapsed: only the factory's first section, without header rows, followed by the button
        // that expands.
        addSection(rows, factory.getSections(community)[0].collectItems(community).filterNot { isHeaderRow(community, it) })
        addSection(rows, listOf(DetailsButtonItem().apply {
            clickListener = View.OnClickListener {
                detailsShown = true
                ProfileTracker.trackGroupInfoClick(community.profile.uid)
                showCommunityRows(community)
            }
        }))
        setItems(rows)
    }

    /** The name row, and the status row where the header above shows the status. */
    private fun isHeaderRow(community: ExtendedCommunityProfile, item: BaseInfoItem) = item is DetailsInfoItem && (item.tag == "name" ||
            item.tag == "status" && CommunityHeaderTitles.getTitles(community).let { it.first?.toString() == community.status || it.second?.toString() == community.status })

    /** Adds the items as one block: flagged first, middle and last, with a gap under it. */
    private fun addSection(rows: MutableList<BaseInfoItem>, items: List<BaseInfoItem>) {
        val section = BaseItemsFactory.ListSection(items)
        // The spacing is set before applyTo and only when Milkshake is off; otherwise the block
        // ends without the 8 dp gap.
        if (!MilkshakeHelper.isEnabled()) section.lastItemSpacing = Screen.dp(8)
        section.applyTo(rows)
        rows.addAll(items)
    }

    /** Opens the profile of the user with this id, or of the community with the id negated. */
    class ProfileFragmentBuilder(uid: Int) : Navigator(BaseProfileFragment::class.java) {

        init {
            // The key the fragment's uid getter reads back.
            args.putInt(UID, uid)
        }

        fun go(context: Context?) = open(context)

        /** Where the profile was opened from. */
        fun setSource(source: String?) = args.putString(SOURCE, source)

        fun setTrackCode(trackCode: String?) = args.putString(TRACK_CODE, trackCode)

        companion object {
            const val UID = "uid"
            const val SOURCE = "source"
            const val TRACK_CODE = "track_code"
        }
    }

    companion object {
        /**
         * Row id given to every counter's picture shelf.
         */
        private const val IMAGES_ROW = -46
        /**
         * Request code of the cover picker, matched in onActivityResult.
         */
        private const val REQUEST_COVER = 11

        /** 0: the community header in the phone's layouts (dark over a live cover, else standard); else the wide one. */
        var headerMode = 0
    }
}
