/*
 * Runs QueueSyncManager against a local stub API server under Robolectric, with a subscriber to
 * the balance queue whose id appears in the server's store as vkpay_balance_1. awaitQueue polls
 * that store until the subscription is registered, and only then does a test change the balance on
 * the server. Balances reach the test through a blocking queue filled by the subscriber callback.
 * The tests cover delivery stopping after the subscriber's tag is cancelled, subscription retrying
 * until a late server answers, and an unknown queue producing an error on the error callback.
 */
package com.vk.queue.sync

import b.h.u.b.VkPayBalanceQueueEvent
import base.helpers.queue.events.QueueEvent
import com.dalsaza.lite.TestHost
import com.vk.api.base.ApiConfig
import com.vk.api.internal.ApiManager
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.queue.sync.storage.QueueStorageManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiStubServer
import java.net.ServerSocket
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class QueueSyncManagerTest {
    private val manager = QueueSyncManager(1, ApiManager.instance, Executors.newCachedThreadPool())
    /**
     * The callback fills this from a worker thread, and tests read it with a timed poll, so a
     * missing event shows up as null instead of a hang.
     */
    private val balances = LinkedBlockingQueue<Long>()
    private var server: ApiStubServer? = null

    @After
    fun shutdown() {
        // The manager is shut down before the stub server is stopped. The server field is still
        // null if a test fails before starting one, hence the safe call.
        manager.awaitShutdown()
        server?.stop()
    }

    /**
     * The tag lets cancelByTag remove this subscriber later. The callback records only the parsed
     * balance.
     */
    private fun subscribeToBalance(tag: Any?) =
        manager.subscribe(VkPayBalanceQueueEvent(1), tag, null, { balances.add(it.balance) }, null)

    private fun awaitQueue(server: ApiStubServer) {
        val deadline = System.currentTimeMillis() + 10000
        // The store is read under the server's lock because the server thread writes it. The `!=
        // true` comparison treats a missing "queues" object (null) as not yet subscribed. After 10
        // seconds the check fails with "not subscribed".
        while (synchronized(server.lock()) { server.store().getAsJsonObject("queues")?.has("vkpay_balance_1") } != true) {
            check(System.currentTimeMillis() < deadline) { "not subscribed" }
            Thread.sleep(20)
        }
    }

    @Test
    fun eventsReachTheSubscriberUntilItsTagIsCancelled() {
        val server = TestHost.startServer().also { server = it }
        subscribeToBalance("widget")
        awaitQueue(server)
        server.setBalance(700)
        assertEquals(700L, balances.poll(10, TimeUnit.SECONDS))

        manager.cancelByTag("widget")
        server.setBalance(800)
        // After cancellation, 1.5 seconds pass with no event even though the balance changed.
        assertNull(balances.poll(1500, TimeUnit.MILLISECONDS))
        // The cancelled subscriber's queue is released: its ts is forgotten.
        val storage = QueueSyncManager::class.java.getDeclaredField("storageManager").apply { isAccessible = true }
        assertNull((storage.get(manager) as QueueStorageManager).getTs("vkpay_balance_1"))
    }

    @Test
    fun subscribingRetriesUntilTheServerAnswers() {
        val port = ServerSocket(0).use { it.localPort }
        ApiConfig.settings.setApiHost("127.0.0.1:$port")
        subscribeToBalance(null)
        Thread.sleep(700) // the first tries find no server
        val server = TestHost.startServer(port).also { server = it }
        awaitQueue(server)
        server.setBalance(900)
        assertEquals(900L, balances.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun anUnavailableQueueIsReportedToItsSubscriber() {
        server = TestHost.startServer()
        val errors = LinkedBlockingQueue<Throwable>()
        // A queue id the stub server does not know. parse returns the JSON unchanged.
        val event = object : QueueEvent<Any> {
            override fun getQueueId() = "no_such_queue"
            override fun parse(event: JSONObject) = event
        }
        // Only an error callback is given, so the test sees nothing but the failure.
        manager.subscribe(event, null, null, null, { errors.add(it) })
        assertEquals(6, (errors.poll(10, TimeUnit.SECONDS) as VKApiExecutionException).code)
    }
}
