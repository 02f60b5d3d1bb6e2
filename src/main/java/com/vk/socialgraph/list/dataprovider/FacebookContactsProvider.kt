/*
 * Reads the signed-in user's Facebook friends with a blocking Graph request and wraps them as
 * FACEBOOK contacts for the base provider's search chain; a request error becomes
 * FacebookErrorException, so the observable fails and the base class logs it.
 */
package com.vk.socialgraph.list.dataprovider

import com.facebook.AccessToken
import com.facebook.FacebookRequestError
import com.facebook.GraphRequest
import com.vk.dto.common.Contact
import com.vk.socialgraph.SocialGraphUtils
import com.vk.socialgraph.list.FriendsAdapter
import com.vk.socialgraph.list.Item
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.Callable

class FacebookContactsProvider(
        adapter: FriendsAdapter,
        private val accessToken: AccessToken,
        disposableCallback: (Disposable) -> Unit
) : BaseContactsProvider(adapter, disposableCallback) {

    override fun loadContacts(): Observable<Contacts> {
        return Observable.fromCallable(Callable {
            // Set from the callback during executeAndWait; copying it into e below lets the
            // captured var be smart-cast.
            var error: FacebookRequestError? = null
            val contacts = ArrayList<Contact>()
            // executeAndWait blocks, which runs on the network scheduler because the base class
            // subscribes there.
            GraphRequest.newMyFriendsRequest(
                    accessToken,
                    FriendsGraphCallback(contacts) {
                        error = it
                    }).executeAndWait()

            val e = error
            if (e == null) {
                Contacts(SocialGraphUtils.ServiceType.FACEBOOK, accessToken.userId, contacts)
            } else {
                throw FacebookErrorException(e)
            }

        })
    }

    override fun getHeaderItem(): Item.Header {
        return Item.Header(SocialGraphUtils.ServiceType.FACEBOOK)
    }


    class FacebookErrorException(
            private val error: FacebookRequestError
    ) : Exception()
}
