/*
 * Fetches long poll server data (key, server, ts) through VoipGetLongPollServer and then runs a
 * blocking HTTP loop against that server. Each reply advances ts, and every update whose first
 * element equals updateCode goes to VoipWrapper.handleLongPollEvent. start triggers the first
 * fetch once, and stop sets a volatile flag that the loop checks before each request. A
 * server-reported failure leaves the loop and refetches the server data. An exception restarts the
 * loop after pollTimeout with the same key, server and ts.
 */
package com.vk.voip

import android.os.Handler
import android.os.Looper
import com.vk.api.base.ApiConfig
import com.vk.api.voip.VoipGetLongPollServer
import com.vk.core.network.Network
import com.vk.log.L
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Long poll loop that forwards VoIP updates to VoipWrapper
 */
class VoipLongPoll {
    /**
     * Delay in milliseconds before refetching after a failed server fetch, or before re-entering
     * the loop after an exception.
     */
    private val pollTimeout = 2_000L

    /**
     * Only updates whose element 0 equals this code are forwarded; all others are ignored.
     */
    private val updateCode = 115

    /**
     * Set by start and never cleared here, so later start calls do nothing.
     */
    private var started = false

    /**
     * Fetches are posted to the main looper, but the request itself is subscribed and observed on
     * the io scheduler.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var key = ""

    private var server = ""

    private var ts = ""

    /**
     * Read by the loop on an io thread while stop may write it from another thread.
     */
    @Volatile
    private var stopped = false

    /**
     * After delay, requests server info; on success it stores key, ts and server and runs the loop
     * on the io thread that delivered the result; on error it retries after pollTimeout unless
     * stopped.
     */
    private fun schedulePoll(delay: Long) {
        handler.postDelayed({
            val callback = object : Consumer<VoipGetLongPollServer.LongPollServer> {
                override fun accept(serverInfo: VoipGetLongPollServer.LongPollServer) {
                    key = serverInfo.key
                    ts = serverInfo.ts
                    server = serverInfo.server

                    L.d("VoipLongPoll", "Received long poll server data: server=$server, ts=$ts")

                    runLongPollLoop()
                }
            }
            val onError = object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    if (!stopped) {
                        schedulePoll(pollTimeout)
                    }
                }
            }
            VoipGetLongPollServer().toObservable().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(callback, onError)
        }, delay)
    }

    /**
     * Given to Completable.timer so the loop is re-entered on an io thread after the retry delay.
     */
    private inner class LoopRestarter : Action {
        public override fun run() {
            this@VoipLongPoll.runLongPollLoop()
        }
    }

    private fun buildPollUrl(): String {
        val sb = StringBuilder()
        sb.append(if (ApiConfig.settings.isApiHostOverridden()) "http://" else "https://")
        sb.append(server)
        sb.append("?act=a_check&key=")
        sb.append(key)
        sb.append("&ts=")
        sb.append(ts)
        sb.append("&wait=20&mode=8&version=3")
        return sb.toString()
    }

    private fun runLongPollLoop() {
        var lastIteration = 0
        while (!stopped) {
            val iteration = lastIteration + 1
            L.d("VoipLongPoll", "runLongPollLoop iteration=$iteration")
            var response: Response? = null
            try {
                val request = Request.Builder().url(buildPollUrl()).build()
                val nonNullResponse = Network.client().newCall(request).execute()

                response = nonNullResponse
                val res = JSONObject(nonNullResponse.body()!!.string())
                nonNullResponse.body()!!.close()
                if (res.has("failed")) {
                    // failed equal to 1 with a ts only replaces ts and keeps polling; any other
                    // failure refetches key and server and breaks out, so only the newly scheduled
                    // fetch starts the next loop.
                    if (res.optInt("failed") != 1 || !res.has("ts")) {
                        schedulePoll(0L)
                        break
                    }
                    ts = res.optString("ts", "")
                } else {
                    ts = res.optString("ts", "")
                    val updates = res.optJSONArray("updates")
                    if (updates != null) {
                        // Each update is an array read as [code, payload object].
                        for (index in 0 until updates.length()) {
                            val update = updates.getJSONArray(index)
                            if (update.optInt(0) == updateCode) {
                                VoipWrapper.handleLongPollEvent(update.optJSONObject(1), "VOIPLongPoll")
                            }
                        }
                    }
                }
                L.d("VoipLongPoll", "Received result: $res")
                lastIteration = iteration
            } catch (e: Exception) {
                L.error(e, "VoipLongPoll", "Long poll loop failed. Will retry runLongPollLoop after $pollTimeout ms.")
                // The loop ends here and LoopRestarter starts a fresh one after pollTimeout with
                // the stored key, server and ts.
                Completable.timer(pollTimeout, TimeUnit.MILLISECONDS, Schedulers.io()).subscribe(LoopRestarter())
                break
            } finally {
                try {
                    // Runs on every path, including a failed body read or JSON parse.
                    response?.close()
                } catch (e: Exception) {
                    // do nothing
                }
            }
        }
        L.d("VoipLongPoll", "Exited long poll loop, flagStop=$stopped")
    }

    fun start() {
        if (started) {
            return
        }
        started = true
        schedulePoll(0L)
    }

    fun stop() {
        stopped = true
    }
}
