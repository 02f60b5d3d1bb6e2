/*
 * Collects the ids from the Twitter friends and followers endpoints through Retrofit calls made
 * with the session, and passes them as TWITTER contacts to the base provider's search chain. Both
 * requests run synchronously inside fromCallable, so they occupy the network scheduler thread
 * chosen by the base class. A failed response yields a null body and contributes no contacts.
 */
package com.vk.socialgraph.list.dataprovider

import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.TwitterSession
import com.vk.dto.common.Contact
import com.vk.socialgraph.SocialGraphUtils
import com.vk.socialgraph.list.FriendsAdapter
import com.vk.socialgraph.list.Item
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.Callable
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class TwitterContactsProvider(
        adapter: FriendsAdapter,
        private val session: TwitterSession,
        disposableCallback: (Disposable) -> Unit
) : BaseContactsProvider(adapter, disposableCallback) {

    override fun loadContacts(): Observable<Contacts> {
        return Observable.fromCallable(Callable {
            val contacts = ArrayList<Contact>()
            val vkService = TwitterApiClientImpl(session).vkService
            // Friends and followers together are requested up to 5000 ids
            val friends = vkService.friendsList(session.getUserId(), 5000).execute().body()
            // The follower count is what is left of 5000 after friends: 1200 friend ids leave a
            // count of 3800, and 5000 friend ids leave 0.
            val followers = vkService.followersList(session.getUserId(),
                    5000 - (friends?.ids?.size ?: 0)).execute().body()

            friends?.ids?.forEach {
                // Each numeric id is stored as a contact whose name and single entry are the same
                // decimal string.
                val phone = it.toLong().toString()
                contacts.add(Contact(phone, listOf(phone)))
            }

            followers?.ids?.forEach {
                val phone = it.toLong().toString()
                contacts.add(Contact(phone, listOf(phone)))
            }

            Contacts(SocialGraphUtils.ServiceType.TWITTER, session.getUserId().toString(), contacts)

        })
    }

    override fun getHeaderItem(): Item.Header {
        return Item.Header(SocialGraphUtils.ServiceType.TWITTER)
    }

    class TwitterApiClientImpl(session: TwitterSession) : TwitterApiClient(session) {
        /**
         * Lazy, so the Retrofit service is built on first use; a new client is created on each
         * loadContacts call.
         */
        val vkService: TwitterService by lazy { getService(TwitterService::class.java) }
    }

    interface TwitterService {
        @GET("/1.1/friends/ids.json")
        fun friendsList(@Query("user_id") userId: Long, @Query("count") count: Int): Call<IdsResponse>

        @GET("/1.1/followers/ids.json")
        fun followersList(@Query("user_id") userId: Long, @Query("count") count: Int): Call<IdsResponse>

        class IdsResponse {
            @Suppress("MemberVisibilityCanPrivate")
            val ids: List<Long>? = null
        }
    }
}
