/*
 * Deletes a comment on an owner's wall; the answer is true only when the server returns 1.
 */
package com.vk.api.wall

import com.vk.api.base.ApiRequest
import org.json.JSONObject

class WallDeleteComment(ownerId: Int, commentId: Int) : ApiRequest<Boolean>("wall.deleteComment") {
    init {
        param("owner_id", ownerId)
        param("comment_id", commentId)
    }

    override fun parse(response: JSONObject) = response.optInt("response") == 1
}
