/*
 * Runs several uploads in order as one. Each saved object goes into items and, parsed as a Photo,
 * to the extra params when they are set. Only the subtasks' run is called, not their hooks. This
 * task's own hooks keep one progress notification, which on success is replaced by the one given
 * to Upload.setNotification.
 */
package com.dalsaza.lite.upload.tasks

import com.dalsaza.lite.upload.Upload
import com.dalsaza.lite.upload.UploadNotification
import com.dalsaza.lite.upload.UploadTask
import com.vk.dto.photo.Photo
import com.vk.profile.ui.photos.PhotoUploadExtraParams
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs several uploads as one, under one notification titled [title]; each saved photo goes to
 * the extra params' album screens. The result holds the saved photos under "items".
 */
class BatchUploadTask(private val tasks: List<UploadTask>, private val title: String) : UploadTask() {
    /**
     * Taken from a counter shared by all batches, so the first batch gets 7001 and the next 7002.
     */
    private val notificationId = 7000 + ids.incrementAndGet()
    private var extraParams: PhotoUploadExtraParams? = null

    fun setExtraParams(params: PhotoUploadExtraParams) {
        extraParams = params
    }

    override fun run(progress: (Float) -> Unit): JSONObject {
        val items = JSONArray()
        tasks.forEachIndexed { i, task ->
            val saved = task.run { progress((i + it) / tasks.size) }
            items.put(saved)
            extraParams?.onPhotoUploaded(Photo.parse(saved))
        }
        return JSONObject().put("items", items)
    }

    override fun onStarted() = UploadNotification.showProgress(notificationId, title)

    override fun onDone(result: JSONObject) {
        UploadNotification.cancel(notificationId)
        Upload.getNotification(this)?.let { UploadNotification.showDone(notificationId, it) }
    }

    override fun onFailed(error: Throwable) = UploadNotification.cancel(notificationId)

    override fun onCancelled() = UploadNotification.cancel(notificationId)

    companion object {
        private val ids = AtomicInteger()
    }
}
