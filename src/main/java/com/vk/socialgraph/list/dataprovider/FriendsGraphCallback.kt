/*
 * Appends each friend in the Graph answer to the shared contacts list, or calls onError and adds
 * nothing.
 */
package com.vk.socialgraph.list.dataprovider

import com.facebook.FacebookRequestError
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.vk.dto.common.Contact
import org.json.JSONArray

/** Turns the Graph friends answer into contacts (matched by Facebook id), or reports its error. */
class FriendsGraphCallback(
    private val contacts: ArrayList<Contact>,
    private val onError: (FacebookRequestError?) -> Unit
) : GraphRequest.GraphJSONArrayCallback {

    override fun onCompleted(objects: JSONArray?, response: GraphResponse?) {
        val error = response?.error
        // A missing array with no error still reaches onError, with null.
        if (error != null || objects == null) {
            onError(error)
            return
        }
        for (i in 0 until objects.length()) {
            val id = objects.getJSONObject(i).getString("id")
            // The friend's id serves as the contact's id and as its only value.
            contacts.add(Contact(id, listOf(id)))
        }
    }
}
