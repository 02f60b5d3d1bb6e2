/*
 * Describes one user's pay-balance event queue: its id carries the uid, and each event is read
 * into a Balance.
 */
package b.h.u.b

import base.helpers.queue.events.QueueEvent
import org.json.JSONObject

/**
 * Changes of a user's VK Pay balance.
 */
class VkPayBalanceQueueEvent(private val uid: Int) : QueueEvent<VkPayBalanceQueueEvent.Balance> {

    data class Balance(val balance: Long)

    /**
     * For uid 42 the queue id is "vkpay_balance_42".
     */
    override fun getQueueId() = "vkpay_balance_$uid"

    /**
     * getLong throws JSONException when "balance" is missing or not a number, and parse lets it
     * escape.
     */
    override fun parse(event: JSONObject) = Balance(event.getLong("balance"))
}
