/*
 * Shows a community's addresses as a vertical list of name-and-text rows, reading the group id,
 * the first address and the editable flag from arguments that CommunityAddressesBuilder fills. The
 * address passed in is added at once. Unless the flag is set, the group's addresses are then
 * fetched and appended, skipping any whose text equals the first one. The request is held in
 * disposables, which are cleared when the view is destroyed.
 */
package com.vk.profile.ui.community.adresses

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.api.groups.GroupsGetAddresses
import com.vk.dto.profile.Address
import com.vk.navigation.Navigator
import com.vk.profile.adapter.InfoItemsAdapter
import com.vk.profile.adapter.factory.details.ErrorToastConsumer
import com.vk.profile.adapter.items.details.ContactAndLinksItem
import com.vk.profile.e.ProfileTracker
import io.reactivex.disposables.CompositeDisposable

/**
 * A community's addresses: the one it was opened with first, then (unless it was opened for an
 * editable free-text address, which is the only one) the others from the server.
 */
@Suppress("DEPRECATION")
class CommunityAddressesFragment : Fragment() {
    /**
     * Holds the addresses request, which is cleared in onDestroyView so a late response no longer
     * adds rows.
     */
    private val disposables = CompositeDisposable()
    private val adapter = InfoItemsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        activity.setTitle(R.string.community_addresses)
        ProfileTracker.trackAddressesShow(arguments.getInt(GROUP_ID))
        // The filter below compares texts with this address, so it is not listed a second time if
        // the server returns it too.
        val shown = arguments.getSerializable(ADDRESS) as Address
        add(shown)
        if (!arguments.getBoolean(EDITABLE)) {
            disposables.add(GroupsGetAddresses(arguments.getInt(GROUP_ID)).toUiObservable().subscribe({ addresses ->
                addresses.filter { it.text != shown.text }.forEach { add(it) }
            }, ErrorToastConsumer))
        }
        return list
    }

    private fun add(address: Address) {
        // Each call notifies the whole data set, so rows appear one by one as they are added.
        adapter.dataSet.addItem(ContactAndLinksItem(address.name, address.text))
        adapter.dataSet.notifyChanged()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /** Opens the addresses of the community with this (positive) id, starting with [address]. */
    class CommunityAddressesBuilder(groupId: Int, screenName: String, address: Address) : Navigator(CommunityAddressesFragment::class.java) {
        /**
         * Written to args only through this setter. When it is never set, the key is absent and
         * getBoolean reads false, so the server's addresses are loaded.
         */
        var isEditable: Boolean = false
            set(value) {
                field = value
                args.putBoolean(EDITABLE, value)
            }

        init {
            args.putInt(GROUP_ID, groupId)
            args.putString(SCREEN_NAME, screenName)
            args.putSerializable(ADDRESS, address)
        }
    }

    companion object {
        const val GROUP_ID = "group_id"
        const val SCREEN_NAME = "screen_name"
        const val ADDRESS = "address"
        const val EDITABLE = "editable"
    }
}
