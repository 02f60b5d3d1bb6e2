/*
 * Binds one search result profile into a row and handles taps on the row and on its trailing
 * badge. setSearchItem has to run before binding, because bindProfile, sendStats and both click
 * handlers read the source and query from searchItem. A profile whose extras hold "vkapp" is shown
 * as an app or action link, and any other profile as a user or group whose badge offers add, open
 * or message. Taps are reported through sendStats, and add-friend results flow back into the
 * adapter through AddToFriendsConsumer.
 */
package com.vk.search.holder

import android.annotation.SuppressLint
import android.text.format.DateUtils
import android.view.ViewGroup
import android.widget.ImageView
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.vk.api.execute.ExecuteSetSubscriptionStatus
import com.vk.api.search.SearchAddRecents
import com.vk.common.functions.VoidF1
import com.vk.common.links.openDialog
import com.vk.core.extensions.wrapProgress
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.util.Screen
import com.vk.core.util.TimeUtils
import com.vk.dto.common.NamedActionLink
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.discover.items.SearchProfileItem
import com.vk.dto.user.UserProfile
import com.vk.extensions.conceal
import com.vk.extensions.findView
import com.vk.extensions.hide
import com.vk.extensions.perform
import com.vk.extensions.show
import com.vk.profile.ui.BaseProfileFragment.ProfileFragmentBuilder
import com.vk.search.SearchStatsTracker
import com.vk.search.adapters.BaseSearchAdapter
import com.vk.webapp.helpers.AppsHelper
import com.dalsaza.lite.R
import com.dalsaza.lite.data.Analytics
import com.dalsaza.lite.ui.holder.UserHolder

/**
 * The layout is picked once per holder from MilkshakeHelper.isEnabled(). The callback, if given,
 * is called with the profile only when a row tap opens that profile.
 */
class SearchHolder(private val adapter: BaseSearchAdapter?, parent: ViewGroup, private val callback: ((UserProfile) -> Unit)? = null) : UserHolder(parent, if (MilkshakeHelper.isEnabled()) R.layout.search_user_milkshake else R.layout.search_user, true, false, false) {

    /**
     * Badge tap handler: it tries an ApiApplication extra first, then a NamedActionLink extra,
     * then the friend or message action. Each return@findView stops at the first branch that
     * applies.
     */
    private var badgeView: ImageView? = this.itemView.findView(R.id.search_user_badges) { _ -> val userProfile = item

        val app = (userProfile.extras.get("vkapp") as? ApiApplication)

        if (app != null) {
            AppsHelper.launchAppWithTarget(this.itemView.context, app, target = "search")
            sendStats(SearchStatsTracker.Action.OPEN_APP)
            return@findView
        }

        (userProfile.extras.get("vkapp") as? NamedActionLink)?.also { link ->
            link.action?.perform(this.itemView.context, ref = searchItem?.source)

            sendStats(SearchStatsTracker.Action.TAP)
            return@findView
        }

        userProfile.also {

            // A non-friend is sent a subscription request. A friend opens a dialog only if
            // canWriteMessage is true; otherwise the tap does nothing and no stats are sent.
            if (!it.isFriend) {
                addToFriends(item)
                if (item.isGroup()) {
                    sendStats(SearchStatsTracker.Action.JOIN_GROUP)
                } else {
                    sendStats(SearchStatsTracker.Action.ADD_FRIENDS)
                }
            } else if (item.canWriteMessage()) {
                this.itemView.context.openDialog(item.uid, true, 0)

                sendStats(SearchStatsTracker.Action.SEND_MESSAGE)
            }

        }

    } as ImageView?

    private var searchItem : SearchProfileItem? = null

    init {
        // A row tap uses the same app-then-link order as the badge. A NamedActionLink with a null
        // action falls through to opening the profile. TAP is sent after whichever branch ran.
        setOnItemClick(VoidF1 { _ ->
            (item.extras.get("vkapp") as? ApiApplication)?.let {
                AppsHelper.launchAppWithTarget(this.itemView.context, it, target = "search")
            } ?: (item.extras.get("vkapp") as? NamedActionLink)?.action?.let {
                it.perform(this.itemView.context, ref = searchItem?.source)
            } ?: item?.let {
                // Adding the profile to recents runs without waiting for a result; success only
                // logs and errors are dropped.
                SearchAddRecents(it.uid).toUiObservable()
                    .subscribe(RecentsAddedConsumer.instance, ErrorIgnoringConsumer.instance)
                callback?.invoke(it)
                ProfileFragmentBuilder(it.uid).apply {
                    setSource(searchItem?.source)
                    setTrackCode(it.trackCode)
                }.go(parent.context)
            }
            sendStats(SearchStatsTracker.Action.TAP)
        })
    }

    fun getAdapter() = this.adapter

    /**
     * The field is assigned before bind so that bindProfile sees the new source when it decides
     * whether to log a recommendation view.
     */
    fun setSearchItem(searchItem : SearchProfileItem) {
        this.searchItem = searchItem
        bind(this.searchItem?.profile)
    }

    override fun bindProfile(profile: UserProfile) {

        super.bindProfile(profile)
        val vkApp = profile.extras.get("vkapp") as? ApiApplication
        // The subtitle comes from the first source that gives text. For an app, that is its
        // description if it is an HTML game, otherwise "group/app · info" when info is non-blank.
        // After that comes a NamedActionLink's text, then plain non-blank info.
        val linkText = vkApp?.let {
            when {
                it.isHtmlGame -> it.description
                profile.info.isNotBlank() -> "${getString(if(MilkshakeHelper.isEnabled()) R.string.group else R.string.app)} · ${profile.info}"
                else -> null
            }
        } ?: (profile.extras.get("vkapp") as? NamedActionLink)?.text
        ?: profile.info.takeIf { it.isNotBlank() }

        // The let runs only for a non-null linkText, so a null linkText falls through to hide().
        if (linkText?.also { mSubtitle?.text = it }?.let { mSubtitle?.show() } == null)
            mSubtitle?.hide()

        // App and link rows get 10dp rounded corners and a fixed ok badge; people and groups get a
        // circular avatar.
        val roundingParams = if (profile.extras.containsKey("vkapp") || profile.extras.containsKey("vkapp")) {
            badgeView?.show()
            badgeView?.setImageResource(R.drawable.ic_ok_circle_28)
            RoundingParams.fromCornersRadius(Screen.dp(10).toFloat())
                .also { badgeView?.contentDescription = getString(R.string.appsAddToFriendsActionDescription) }
        } else {
            if (!profile.isFriend) {
                badgeView?.show()
                // Example: a non-friend with uid -5 shows the outline arrow (open profile), while
                // one with uid 42 shows the add icon.
                if (profile.uid > 0) {
                    badgeView?.setImageResource(R.drawable.ic_add_16)
                    badgeView?.contentDescription = getString(R.string.add_user)
                } else {
                    badgeView?.setImageResource(R.drawable.ic_arrow_outline_right_14)
                    badgeView?.contentDescription = getString(R.string.profile_open)
                }
            } else if (profile.canWriteMessage()) {
                badgeView?.show()
                badgeView?.setImageResource(R.drawable.ic_write_16)
                badgeView?.contentDescription = getString(R.string.write_message)
            } else {
                // Conceal (invisible) rather than hide (gone), so the badge keeps its layout space.
                badgeView?.conceal()
            }
            RoundingParams.asCircle()
        }

        (mImage.hierarchy as GenericDraweeHierarchy).setRoundingParams(roundingParams)


        // Recommendation views are logged only for rows whose source is "search_people_rec".
        if("search_people_rec" == searchItem?.source){
            logRecommendationView(profile)
        }
    }

    private fun sendStats(action : SearchStatsTracker.Action) {

        // Nothing is tracked without a searchItem, and its profile must be non-null or the !!
        // throws.
        val searchProfileItem = searchItem ?: return
        val profile = searchProfileItem.profile!!
        val payload = profile.objectType?.type ?: UserProfile.ObjectType.UNKNOWN.type
        val searchString = searchProfileItem.query
        val position = this.adapterPosition
        val itemId = profile.uid
        val section = searchProfileItem.source

        SearchStatsTracker.track(action, searchString, position, payload, itemId, section)
    }

    override fun onBind(obj: Any?) {
        // obj must be a UserProfile; any other type throws ClassCastException.
        bindProfile(obj as UserProfile)
    }

    @SuppressLint("CheckResult")
    private fun addToFriends(profile : UserProfile?) {
        // A null profile does nothing. Otherwise the request runs with a progress indicator:
        // success marks matching adapter rows as friends, and failure shows an error toast.
        profile?.also {
            ExecuteSetSubscriptionStatus.create(it.uid, true)
                .apply {
                    setSource(searchItem?.source)
                    setTrackCode(it.trackCode)
                }
                .toUiObservable()
                .wrapProgress(this.itemView.context)
                .subscribe(AddToFriendsConsumer(this, it), SearchHolderConsumer(ShowToastErrorFunction.instance))
        }
    }



    override fun isSelectable(): Boolean {
        return false
    }

    /**
     * Отправляем статистику о показе рекомендации, не чаще раза в сутки для одной и той же рекомендации
     */
    private fun logRecommendationView(profile: UserProfile){
        // Integer division by 86400 groups TimeUtils.now() into buckets, so views within one
        // bucket build the same key and are sent only once.
        val currentDate = TimeUtils.now() / 86400
        // Example: uid 42, bucket 19000, source "search_people_rec" and trackCode "t1" give
        // "42|19000||search_people_rec||t1".
        val ids = "${(profile.uid)}|${(currentDate)}||${searchItem?.source}||${(profile.trackCode)}"

        // Each key is marked sent for a day. Example key:
        // "friend_recomm_view42|<day>||search_people_rec||<trackCode>".
        if(!Analytics.wasSent(java.lang.String.format("friend_recomm_view%s", ids))){
            Analytics.event("show_user_rec").apply {
                unique()
                buffered()
                addParam("user_ids", ids)
                send()
            }
            Analytics.markSent(java.lang.String.format("friend_recomm_view%s", ids), DateUtils.DAY_IN_MILLIS)
        }
    }


}
