package com.vk.im.engine

import com.dalsaza.lite.auth.VKAccountManager
import com.vk.im.engine.commands.ImEngineCmd
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.messages.Msg
import com.vk.log.L
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The messaging engine: runs commands (each talking to the API server through the API layer) off
 * the main thread, and keeps the messages sent from this device under their local ids.
 */
class ImEngine private constructor() {

    /** Told when a message sent from this device could not be delivered. */
    fun interface MsgSendFailedListener {
        fun onMsgSendFailed(localId: Int, msgVkId: Int)
    }

    @Volatile
    var msgSendFailedListener: MsgSendFailedListener? = null

    private val localMsgs = ConcurrentHashMap<Int, Msg>()
    private val lastLocalId = AtomicInteger()

    /** The signed-in account. */
    val currentMember: Member
        get() = Member(VKAccountManager.getCurrent().uid)

    /**
     * Runs the command on the io scheduler. A failure is logged with the cause that submitted it
     * and passed on to the subscriber.
     */
    fun <V> submitSingle(cause: Any, cmd: ImEngineCmd<V>): Single<V> =
        Single.fromCallable { cmd.onExecute(this) }
            .subscribeOn(Schedulers.io())
            .doOnError { L.e("Command $cmd submitted by $cause failed", it) }

    internal fun nextLocalId() = lastLocalId.incrementAndGet()

    internal fun putLocalMsg(msg: Msg) {
        localMsgs[msg.localId] = msg
    }

    internal fun getLocalMsg(localId: Int): Msg? = localMsgs[localId]

    internal fun onMsgSendFailed(msg: Msg) {
        msgSendFailedListener?.onMsgSendFailed(msg.localId, msg.vkId)
    }

    companion object {
        private val INSTANCE = ImEngine()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
