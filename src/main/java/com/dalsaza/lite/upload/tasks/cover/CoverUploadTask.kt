/*
 * Uploads a community cover in three calls. serverMethod gives an upload URL, and the file is
 * posted there in 8192-byte steps that report progress. saveMethod then stores the returned hash
 * and photo, and its answer becomes the result. Each hook posts a matching event on
 * CoverUploadEventBus, and progress reaches onProgress through the callback that Upload.start
 * hands to run.
 */
package com.dalsaza.lite.upload.tasks.cover

import android.net.Uri
import com.dalsaza.lite.upload.UploadTask
import com.vk.api.base.ApiRequest
import com.vk.core.network.Network
import com.vk.core.util.AppContextHolder
import com.vk.webapp.CoverUploadEventBus
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import org.json.JSONObject

/**
 * A community cover upload: asks the API for an upload server, posts the file there, saves the
 * upload as the cover, and tells [CoverUploadEventBus] how it goes.
 */
abstract class CoverUploadTask(
    private val communityId: Int,
    private val uri: Uri,
    private val serverMethod: String,
    private val saveMethod: String,
    private val fileField: String
) : UploadTask() {

    override fun run(progress: (Float) -> Unit): JSONObject {
        val uploadUrl = CoverRequest(serverMethod).param("group_id", communityId).execSync().getString("upload_url")
        // The whole file is read into memory first, which gives contentLength and the bottom of
        // the progress fraction.
        val bytes = AppContextHolder.context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        val file = object : RequestBody() {
            override fun contentType() = MediaType.parse("application/octet-stream")
            override fun contentLength() = bytes.size.toLong()
            override fun writeTo(sink: BufferedSink) {
                // Each chunk is flushed, so progress follows what has been handed on. 20000 bytes
                // go as 8192, 8192 and 3616, reporting about 0.41, 0.82 and 1.0. An empty file
                // writes nothing and reports no progress.
                for (sent in bytes.indices step 8192) {
                    val count = minOf(8192, bytes.size - sent)
                    sink.write(bytes, sent, count)
                    sink.flush()
                    progress((sent + count).toFloat() / bytes.size)
                }
            }
        }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(fileField, uri.lastPathSegment ?: "file", file).build()
        val uploaded = Network.client().newCall(Request.Builder().url(uploadUrl).post(body).build()).execute()
            .use { JSONObject(it.body()!!.string()) }
        return CoverRequest(saveMethod).param("hash", uploaded.getString("hash"))
            .param("photo", uploaded.getString("photo")).execSync()
    }

    override fun onStarted() = CoverUploadEventBus.INSTANCE.bus.post(CoverUploadEventBus.Started())

    override fun onProgress(progress: Float) = CoverUploadEventBus.INSTANCE.bus.post(CoverUploadEventBus.Progress(progress))

    override fun onDone(result: JSONObject) = CoverUploadEventBus.INSTANCE.bus.post(CoverUploadEventBus.Result(result))

    override fun onFailed(error: Throwable) = CoverUploadEventBus.INSTANCE.bus.post(CoverUploadEventBus.Failed())

    override fun onCancelled() = CoverUploadEventBus.INSTANCE.bus.post(CoverUploadEventBus.Cancelled())

    private class CoverRequest(method: String) : ApiRequest<JSONObject>(method) {
        // Unwraps response, so execSync yields the inner object, and run returns the save method's
        // answer as it is.
        override fun parse(response: JSONObject): JSONObject = response.getJSONObject("response")
    }
}
