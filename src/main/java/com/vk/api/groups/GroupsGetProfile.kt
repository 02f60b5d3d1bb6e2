/*
 * Fetches one community with a long list of extra fields. It hands the first array entry to
 * ExtendedCommunityProfile.parseCommunity.
 */
package com.vk.api.groups

import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * groups.getById: one community with what its profile and details show.
 */
class GroupsGetProfile(groupId: Int) : ApiRequest<ExtendedCommunityProfile>("groups.getById") {

    init {
        param("group_id", groupId)
        param("fields", "photo_100,screen_name,type,is_admin,status,description,start_date,finish_date,main_address," +
                "addresses_count,place,phone,site,created,wiki_page,author,events,artist_events,artists,contacts,links,chats," +
                "verified,member_status,deactivated,is_closed,page_kind,subtitle,cover,live_covers,has_photo,badge,ban_info,market,app_button,stories")
    }

    /**
     * getJSONArray and getJSONObject(0) throw a JSONException when the array is missing or empty,
     * so the call fails instead of returning nothing.
     */
    override fun parse(response: JSONObject): ExtendedCommunityProfile =
        ExtendedCommunityProfile.parseCommunity(response.getJSONArray("response").getJSONObject(0))
}
