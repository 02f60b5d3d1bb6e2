/*
 * Requests a page of photos with unconfirmed tags along with the profiles they name. It returns
 * those profiles indexed by uid beside the photos.
 */
package com.vk.api.photos

import android.util.SparseArray
import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.photo.Photo
import com.vk.dto.photo.TaggedPhoto
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** A page of the photos with tags of the user not yet confirmed, with the profiles they name. */
class PhotosGetNewTags(offset: Int, count: Int) : ApiRequest<PhotosGetNewTags.Result>("photos.getNewTags") {
    init {
        param("offset", offset)
        param("count", count)
        param("extended", 1)
    }

    class Result(val profiles: SparseArray<UserProfile>, val photos: VKList<Photo>)

    override fun parse(response: JSONObject): Result {
        val r = response.getJSONObject("response")
        val profiles = SparseArray<UserProfile>()
        val list = r.optJSONArray("profiles")
        /**
         * A missing profiles array gives zero iterations and an empty lookup, so the !! below only
         * runs when list is non-null.
         */
        for (i in 0 until (list?.length() ?: 0)) {
            val profile = UserProfile.parse(list!!.getJSONObject(i))
            // A later profile with the same uid replaces the earlier one in the SparseArray.
            profiles.put(profile.uid, profile)
        }
        /**
         * Items are parsed as TaggedPhoto, although the list is typed by Photo.
         */
        return Result(profiles, VKList.parse(r) { TaggedPhoto.parse(it) })
    }
}
