package com.vk.common.cache

import com.vk.core.util.AppContextHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.concurrent.Executors

/**
 * A key-value store of Serializable objects, one file per key in the app's files folder.
 */
object SerializerCache {

    private val lock = Any()
    private val scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    private fun file(key: String) = File(File(AppContextHolder.context.filesDir, "serializer_cache"), key)

    /** Stores the value under the key, replacing what was there; null removes the key. */
    fun put(key: String, value: Any?) {
        synchronized(lock) {
            val file = file(key)
            if (value == null) {
                file.delete()
                return
            }
            file.parentFile!!.mkdirs()
            ObjectOutputStream(file.outputStream()).use { it.writeObject(value as Serializable) }
        }
    }

    /**
     * The value stored under the key, or nothing when there is none. Read on the io scheduler
     * unless [async] is false.
     */
    @JvmOverloads
    fun <T> get(key: String, async: Boolean = true): Observable<T> {
        val read = Observable.defer {
            synchronized(lock) {
                val file = file(key)
                if (!file.exists()) {
                    Observable.empty<T>()
                } else {
                    @Suppress("UNCHECKED_CAST")
                    Observable.just(ObjectInputStream(file.inputStream()).use { it.readObject() } as T)
                }
            }
        }
        return if (async) read.subscribeOn(Schedulers.io()) else read
    }

    /** Stores the value under the key in the background. */
    fun save(key: String, value: Any) {
        scheduler.scheduleDirect { put(key, value) }
    }

    fun remove(key: String) {
        scheduler.scheduleDirect { put(key, null) }
    }

    /** The value under the key, or nothing when there is none or it can't be read; on the main thread. */
    fun <T> load(key: String): Observable<T> =
        get<T>(key, false).onErrorResumeNext(Observable.empty()).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread())
}
