/*
 * Runs upload tasks on one shared background thread, in the order start is called, and turns how
 * each run ends into calls to the task's hooks. It also keeps, for each task, the notification to
 * show once that task is done.
 */
package com.dalsaza.lite.upload

import com.vk.log.L
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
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
            } catch (e: SocketTimeoutException) {
                L.e(e, "Upload failed")
                task.onFailed(e)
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

    /**
     * Weak keys let an entry go once its task is otherwise unreachable. The synchronized wrapper
     * covers writes from callers and reads made on the upload thread.
     */
    private val notifications = java.util.Collections.synchronizedMap(java.util.WeakHashMap<UploadTask, UploadNotification.Params>())

    /** The notification to show when the task is done. */
    @JvmStatic
    fun setNotification(task: UploadTask, params: UploadNotification.Params) {
        notifications[task] = params
    }

    @JvmStatic
    fun getNotification(task: UploadTask): UploadNotification.Params? = notifications[task]
}
