package com.vk.im.engine

import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.Dialog
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * The messaging engine: runs commands off the main thread and keeps what they loaded from the
 * server (dialogs and their people) as its cache.
 */
class ImEngine {
    private val dialogs = LinkedHashMap<Int, Dialog>()
    private val profiles = ProfilesInfo()

    fun <T> submitSingle(tag: Any, cmd: ImEngineCmd<T>): Single<T> =
        Single.fromCallable { cmd.onExecute(this) }.subscribeOn(Schedulers.io())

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
}
