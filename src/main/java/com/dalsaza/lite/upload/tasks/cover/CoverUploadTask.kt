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
import okio.Okio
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
        val resolver = AppContextHolder.context.contentResolver
        val size = resolver.openFileDescriptor(uri, "r")?.use { it.statSize } ?: -1L
        val file = object : RequestBody() {
            override fun contentType() = MediaType.parse("application/octet-stream")
            override fun contentLength() = size
            override fun writeTo(sink: BufferedSink) {
                Okio.source(resolver.openInputStream(uri)!!).use { source ->
                    var sent = 0L
                    while (true) {
                        val read = source.read(sink.buffer(), 8192)
                        if (read < 0) break
                        sink.flush()
                        sent += read
                        if (size > 0) progress(sent.toFloat() / size)
                    }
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
        override fun parse(response: JSONObject): JSONObject = response.getJSONObject("response")
    }
}
