package com.vk.common.cache

import com.vk.core.util.AppContextHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.Executors

/**
 * Values kept on disk under a key, written with Java serialization into the app's cache folder.
 * Reads and writes run in order on one background thread; results come on the main thread.
 */
object SerializerCache {
    private val scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    private fun file(key: String) = File(File(AppContextHolder.context.cacheDir, "serializer"), key)

    fun save(key: String, value: Any) {
        val file = file(key)
        scheduler.scheduleDirect {
            file.parentFile?.mkdirs()
            ObjectOutputStream(file.outputStream()).use { it.writeObject(value) }
        }
    }

    fun remove(key: String) {
        val file = file(key)
        scheduler.scheduleDirect { file.delete() }
    }

    /** The value under the key, or nothing when there is none or it can't be read. */
    fun <T> load(key: String): Observable<T> {
        val file = file(key)
        return Observable.defer {
            @Suppress("UNCHECKED_CAST")
            val value = try {
                if (file.exists()) ObjectInputStream(file.inputStream()).use { it.readObject() } as T else null
            } catch (e: Exception) {
                null
            }
            if (value == null) Observable.empty() else Observable.just(value)
        }.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread())
    }
}
