/*
 * Each method builds one ApiRequest and runs it through ApiManager.execute, returning the parsed
 * reply to the caller. subscribe and unsubscribe send the owner id with the queue ids joined by
 * commas, while check sends one queue id and its ts.
 */
package com.vk.queue.sync.api

import com.vk.api.base.ApiRequest
import com.vk.api.internal.ApiManager
import com.vk.api.sdk.exceptions.VKApiExecutionException
import org.json.JSONObject

/**
 * The server side of the event queues: subscribe gives each queue's current ts, check waits for
 * the events after a ts, unsubscribe lets the queues go.
 */
class QueueApiManager(private val ownerId: Int, private val apiManager: ApiManager) {

    /**
     * Queues the server accepted map to their starting ts, and refused ones map to an exception.
     */
    class Subscribed(val timestamps: Map<String, Long>, val errors: Map<String, VKApiExecutionException>)

    class Checked(val ts: Long, val events: List<JSONObject>)

    fun subscribe(queueIds: Collection<String>): Subscribed =
        apiManager.execute(object : ApiRequest<Subscribed>("queue.subscribe") {
            override fun parse(response: JSONObject): Subscribed {
                val result = response.getJSONObject("response")
                val timestamps = HashMap<String, Long>()
                val queues = result.getJSONArray("queues")
                for (i in 0 until queues.length()) {
                    val queue = queues.getJSONObject(i)
                    timestamps[queue.getString("queue_id")] = queue.getLong("ts")
                }
                val errors = HashMap<String, VKApiExecutionException>()
                // The errors array is optional: when it is absent the loop runs zero times, so the
                // !! below only sees a non-null array.
                val failed = result.optJSONArray("errors")
                for (i in 0 until (failed?.length() ?: 0)) {
                    val error = failed!!.getJSONObject(i)
                    // optInt and optString fall back to defaults, so a partial error entry still
                    // yields an exception for its queue.
                    errors[error.getString("queue_id")] =
                        VKApiExecutionException(error.optInt("error_code"), method, true, error.optString("error_msg"))
                }
                return Subscribed(timestamps, errors)
            }
        }.param("owner_id", ownerId).param("queue_ids", queueIds.joinToString(",")))

    fun check(queueId: String, ts: Long): Checked =
        apiManager.execute(object : ApiRequest<Checked>("queue.check") {
            override fun parse(response: JSONObject): Checked {
                val result = response.getJSONObject("response")
                val events = result.getJSONArray("events")
                // Events keep the server's order; an empty array gives an empty list with the new
                // ts.
                return Checked(result.getLong("ts"), (0 until events.length()).map { events.getJSONObject(it) })
            }
        }.param("queue_id", queueId).param("ts", ts).param("wait", WAIT_SECONDS))

    /**
     * The reply body is ignored; only a failure thrown by execute reaches the caller.
     */
    fun unsubscribe(queueIds: Collection<String>) {
        apiManager.execute(object : ApiRequest<Unit>("queue.unsubscribe") {
            override fun parse(response: JSONObject) = Unit
        }.param("owner_id", ownerId).param("queue_ids", queueIds.joinToString(",")))
    }

    companion object {
        /** Within the shared client's 10 s read timeout, so an idle check ends with no events, not a timeout. */
        private const val WAIT_SECONDS = 8
    }
}
