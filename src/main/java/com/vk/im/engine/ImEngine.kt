package com.vk.im.engine

import io.reactivex.android.schedulers.AndroidSchedulers
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.messages.Msg
import com.vk.log.L
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The messaging engine: runs commands (each talking to the API server through the API layer) off
 * the main thread, keeps the messages sent from this device under their local ids, and keeps what
 * commands loaded from the server (dialogs and their people) as its cache.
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
    private val dialogs = LinkedHashMap<Int, Dialog>()
    private val profiles = ProfilesInfo()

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

    /** Keeps loaded dialogs and people, newer data replacing older. */
    @Synchronized
    fun store(loaded: List<Dialog>, people: ProfilesInfo) {
        loaded.forEach { dialogs[it.id] = it }
        profiles.putAll(people)
    }

    @Synchronized
    fun cachedDialogs(): List<Dialog> = ArrayList(dialogs.values)

    @Synchronized
    fun cachedProfiles(): ProfilesInfo = ProfilesInfo().apply { putAll(profiles) }

    companion object {
        private val INSTANCE = ImEngine()

        @JvmStatic
        fun instance() = INSTANCE
    }

    /** Like [submitSingle], with the result delivered on the main thread. */
    fun <V> submit(cmd: ImEngineCmd<V>): Single<V> = submitSingle(this, cmd).observeOn(AndroidSchedulers.mainThread())
}
