package com.dalsaza.lite.upload

import com.vk.log.L
import java.io.InterruptedIOException
import java.util.concurrent.Executors

/**
 * Runs uploads one after another on a background thread.
 */
object Upload {
    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun start(task: UploadTask) {
        executor.execute {
            task.onStarted()
            try {
                task.onDone(task.run { task.onProgress(it) })
            } catch (e: InterruptedIOException) {
                task.onCancelled()
            } catch (e: InterruptedException) {
                task.onCancelled()
            } catch (e: Exception) {
                L.e(e, "Upload failed")
                task.onFailed(e)
            }
        }
    }
}
