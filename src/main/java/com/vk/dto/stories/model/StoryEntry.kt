package com.vk.dto.stories.model

import org.json.JSONObject

/** One story: its id, its owner and the image it shows. */
class StoryEntry(val id: Int, val ownerId: Int, val photo: String?, var seen: Boolean) {
    /** The id of this story among all owners' stories. */
    val uniqueId: String
        get() = "${ownerId}_$id"

    companion object {
        /** Reads a story object of the API (id, owner_id, photo, seen). */
        @JvmStatic
        fun parse(json: JSONObject) = StoryEntry(json.optInt("id"), json.optInt("owner_id"),
                json.optString("photo", null), json.optInt("seen") == 1)
    }
}
