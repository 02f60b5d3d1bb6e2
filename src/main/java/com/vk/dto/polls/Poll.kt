package com.vk.dto.polls

import org.json.JSONObject

/** One answer of a poll, with its votes and its share of the voters in percent. */
class PollOption(val id: Int, val text: String, var votes: Int, var rate: Float)

/**
 * A poll: its question and answers, how many voted, the signed-in user's answers ([answerIds],
 * empty until voted) and its colour ([style], a hex RGB, or null for the plain look).
 */
class Poll(
    val id: Int,
    val ownerId: Int,
    val question: String,
    val multiple: Boolean,
    val answers: List<PollOption>,
    var votes: Int,
    var answerIds: List<Int>,
    val style: String?
) {
    val isVoted: Boolean
        get() = answerIds.isNotEmpty()

    /** Counts the signed-in user's vote for these answers, as the server did. */
    fun applyVote(ids: List<Int>) {
        answerIds = ids
        votes++
        for (answer in answers) {
            if (answer.id in ids) answer.votes++
            answer.rate = answer.votes * 100f / votes
        }
    }

    companion object {
        @JvmStatic
        fun parse(json: JSONObject): Poll {
            val answers = json.getJSONArray("answers")
            val mine = json.optJSONArray("answer_ids")
            return Poll(json.getInt("id"), json.getInt("owner_id"), json.optString("question"), json.optBoolean("multiple"),
                (0 until answers.length()).map {
                    val a = answers.getJSONObject(it)
                    PollOption(a.getInt("id"), a.optString("text"), a.optInt("votes"), a.optDouble("rate", 0.0).toFloat())
                },
                json.optInt("votes"), (0 until (mine?.length() ?: 0)).map { mine!!.getInt(it) },
                json.optJSONObject("background")?.optString("color", null))
        }
    }
}
