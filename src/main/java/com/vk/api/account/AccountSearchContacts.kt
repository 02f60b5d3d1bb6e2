/*
 * Sends the user's contacts from an outside service as a JSON array of id and values pairs. It
 * returns the users found, placed after the profiles the given source already holds.
 */
package com.vk.api.account

import com.vk.api.base.ApiRequest
import com.vk.dto.common.Contact
import com.vk.dto.user.UserProfile
import org.json.JSONArray
import org.json.JSONObject

/**
 * Finds the app's users among the contacts of an outside service (the user's own id there is
 * `myContact`); with returnAll, also those already friends.
 */
class AccountSearchContacts(
    private val source: ProfileSource,
    service: String,
    myContact: String,
    contacts: List<Contact>,
    returnAll: Boolean
) : ApiRequest<AccountSearchContacts.Response>("account.searchContacts") {

    /**
     * Supplies the profiles placed ahead of the found users in every response.
     */
    abstract class ProfileSource {
        abstract fun getProfiles(): ArrayList<UserProfile>

        abstract fun getTitle(i: Int): String
    }

    class Response(val users: List<UserProfile>)

    init {
        val list = JSONArray()
        contacts.forEach { list.put(JSONObject().put("id", it.id).put("values", JSONArray(it.values))) }
        param("service", service)
        param("mycontact", myContact)
        param("contacts", list.toString())
        param("return_all", if (returnAll) 1 else 0)
        param("fields", "photo_100,sex")
    }

    override fun parse(response: JSONObject): Response {
        val found = response.getJSONObject("response").getJSONArray("found")
        // The source's list comes first and the found users follow in the answer's order. The +
        // builds a new list and leaves the source's list as it was.
        return Response(source.getProfiles() + (0 until found.length()).map { UserProfile.parse(found.getJSONObject(it)) })
    }
}
