package com.vk.api.polls

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The signed-in user's vote in the poll for the answers. */
class PollsAddVote(ownerId: Int, pollId: Int, answerIds: List<Int>) : ApiRequest<Boolean>("polls.addVote") {
    init {
        param("owner_id", ownerId)
        param("poll_id", pollId)
        param("answer_ids", answerIds.joinToString(","))
    }

    override fun parse(response: JSONObject) = response.optInt("response") == 1
}
