/*
 * onCreateView builds the list, tracks the screen and requests the events; the result goes through
 * showEvents, which turns each event into one adapter row, while an error only shows a toast. That
 * request is the fragment's only subscription and is cleared in onDestroyView.
 */
package com.vk.profile.ui.community

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.api.groups.GroupsGetEvents
import com.vk.bridges.usersBridge
import com.vk.navigation.Navigator
import com.vk.profile.adapter.InfoItemsAdapter
import com.vk.profile.adapter.items.details.ContactAndLinksItem
import com.vk.profile.adapter.items.events.EventItem
import com.vk.profile.presenter.CommunityEventsView
import com.vk.core.util.ToastUtils
import com.vk.dto.common.data.VKList
import com.vk.dto.group.Group
import com.vk.profile.e.ProfileTracker
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable

/**
 * A community's events: name, start and photo; a tap opens the event's profile.
 */
@Suppress("DEPRECATION")
class CommunityEventsFragment : Fragment(), CommunityEventsView {
    private val disposables = CompositeDisposable()
    /**
     * Held by the fragment rather than the view; each new view requests again, and reset then
     * clears the old rows.
     */
    private val adapter = InfoItemsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        activity.setTitle(R.string.community_events)
        // The tracker gets the negated id, while the request below takes the positive one.
        ProfileTracker.trackOpenScreenName(-arguments.getInt(GROUP_ID), "community_events")
        // reset is true, and hasMore compares total with size, e.g. 30 in total with 30 listed
        // gives false.
        addDisposable(GroupsGetEvents(arguments.getInt(GROUP_ID), 0, 100).toUiObservable().subscribe({ events ->
            showEvents(events, true, events.total > events.size)
        }, { onError() }))
        return list
    }

    override fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onError() {
        ToastUtils.show(R.string.err_text)
    }

    /** The list is not paged: [hasMore] changes nothing. */
    override fun showEvents(events: VKList<Group>, reset: Boolean, hasMore: Boolean) {
        // With reset the old rows go first; without it, new events are appended after them.
        if (reset) adapter.dataSet.clear()
        // The formatter turns each event into its start text, and a tap opens the event as a
        // community profile by its negated id.
        events.forEach { event ->
            adapter.dataSet.addItem(ContactAndLinksItem(event.name, EventItem.formatter.format(event), photo = event.photo,
                clickListener = View.OnClickListener { usersBridge().openProfile(it.context, -event.id) }))
        }
        // One notify after all rows are added, so the list redraws once.
        adapter.dataSet.notifyChanged()
    }

    override fun onDestroyView() {
        // Drops the events request if it has not finished, so showEvents is not called after the
        // view is gone.
        disposables.clear()
        super.onDestroyView()
    }

    /** Opens the events of the community with this (positive) id. */
    class CommunityEventsBuilder(groupId: Int) : Navigator(CommunityEventsFragment::class.java) {
        init {
            args.putInt(GROUP_ID, groupId)
        }
    }

    companion object {
        const val GROUP_ID = "group_id"
    }
}
