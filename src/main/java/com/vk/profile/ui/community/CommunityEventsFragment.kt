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
import com.vk.profile.adapter.factory.details.ErrorToastConsumer
import com.vk.profile.adapter.items.details.ContactAndLinksItem
import com.vk.profile.adapter.items.events.EventItem
import io.reactivex.disposables.CompositeDisposable

/**
 * A community's events: name, start and photo; a tap opens the event's profile.
 */
@Suppress("DEPRECATION")
class CommunityEventsFragment : Fragment() {
    private val disposables = CompositeDisposable()
    private val adapter = InfoItemsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        activity.setTitle(R.string.community_events)
        disposables.add(GroupsGetEvents(arguments.getInt(GROUP_ID), 0, 100).toUiObservable().subscribe({ events ->
            events.forEach { event ->
                adapter.dataSet.addItem(ContactAndLinksItem(event.name, EventItem.formatter.format(event), photo = event.photo,
                    clickListener = View.OnClickListener { usersBridge().openProfile(it.context, -event.id) }))
            }
            adapter.dataSet.notifyChanged()
        }, ErrorToastConsumer))
        return list
    }

    override fun onDestroyView() {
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
