/*
 * Feeds a paged friends list from an external service: a subclass supplies contacts through
 * loadContacts, and the base class sends them to AccountSearchContacts on the network scheduler
 * and turns each returned user into a profile item. bindPage puts each page into the shared
 * FriendsAdapter. A first page empties the adapter and adds the subclass header before the
 * profiles are appended. Errors are only logged, and each subscription is handed to
 * disposableCallback so its owner can dispose it.
 */
package com.vk.socialgraph.list.dataprovider

import com.vk.api.account.AccountSearchContacts
import com.vk.core.concurrent.VkExecutors
import com.vk.dto.common.data.VKFromList
import com.vk.dto.user.UserProfile
import com.vk.lists.PaginationHelper
import com.vk.log.L
import com.vk.socialgraph.SocialGraphUtils
import com.vk.socialgraph.list.FriendsAdapter
import com.vk.socialgraph.list.Item
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

abstract class BaseContactsProvider(
        private val adapter: FriendsAdapter,
        private val disposableCallback: (Disposable) -> Unit
) : PaginationHelper.PagedDataProvider<VKFromList<Item>> {

    companion object {
        // Profile source for the search request that supplies no profiles and empty titles
        private val EMPTY_SEARCH = object : AccountSearchContacts.ProfileSource() {
            override fun getProfiles(): ArrayList<UserProfile> {
                return ArrayList()
            }

            override fun getTitle(i: Int): String {
                return ""
            }
        }
    }


    /**
     * Supplies the user's contacts for one service; it is subscribed to on the network scheduler,
     * so it may block.
     */
    abstract fun loadContacts(): Observable<Contacts>

    override fun requestPage(helper: PaginationHelper, isRefresh: Boolean): Observable<VKFromList<Item>> {
        return createPageObservable(null, helper)
    }

    /**
     * The query and helper are ignored, so every page runs the same chain: contacts, then one
     * search request, then profile items.
     */
    override fun createPageObservable(query: String?, helper: PaginationHelper): Observable<VKFromList<Item>> {
        return loadContacts().flatMap(SearchRequestMapper).map(SearchResultMapper)
                .subscribeOn(VkExecutors.networkScheduler)
    }

    override fun bindPage(observable: Observable<VKFromList<Item>>?, isRefresh: Boolean, helper: PaginationHelper?) {
        observable?.subscribe(Consumer {
            // An empty or null nextFrom marks a first load or refresh, so old rows are dropped;
            // after the clear the list is empty and the header appended below becomes item 0.
            if (helper?.getNextFrom().isNullOrEmpty()) adapter.clear()
            // Make sure the service header is in the list
            if (adapter.getItemCount() < 1 || adapter.getItemAt(0) !is Item.Header) {
                adapter.setItems(adapter.list + getHeaderItem())
            }
            helper?.setNextFrom(it.nextFrom)
            adapter.appendItems(it)
        }, ErrorLogger)?.let(disposableCallback)
    }

    abstract fun getHeaderItem(): Item.Header

    /**
     * Builds one AccountSearchContacts request per Contacts value, converting the service type to
     * its service name through SocialGraphUtils.
     */
    private object SearchRequestMapper : Function<Contacts, Observable<AccountSearchContacts.Response>> {
        override fun apply(contacts: Contacts): Observable<AccountSearchContacts.Response> {
            return AccountSearchContacts(
                    EMPTY_SEARCH,
                    SocialGraphUtils.toServiceName(contacts.serviceType),
                    contacts.userId,
                    contacts.contacts,
                    false
            ).toObservable()
        }
    }

    private object SearchResultMapper : Function<AccountSearchContacts.Response, VKFromList<Item>> {
        override fun apply(response: AccountSearchContacts.Response): VKFromList<Item> {
            return VKFromList<Item>(null).apply {
                response.users.forEach { add(Item.Profile(it)) }
            }
        }
    }


    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            L.error(error)
        }
    }

}
