package com.dalsaza.lite.upload.tasks

import android.net.Uri
import com.dalsaza.lite.upload.UploadTask
import com.vk.api.base.ApiRequest
import com.vk.core.network.Network
import com.vk.core.util.AppContextHolder
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File

/**
 * Uploads one picked file (a path or a file or content URI) into an album: asks the API for the
 * album's upload server, posts the file there and saves the upload as a photo of the album, which
 * [run] returns.
 */
class AlbumPhotoUploadTask(
    private val file: String,
    private val albumId: Int,
    private val ownerId: Int,
    private val caption: String,
    private val fromCamera: Boolean
) : UploadTask() {

    override fun run(progress: (Float) -> Unit): JSONObject {
        val server = PhotosRequest("photos.getUploadServer").param("album_id", albumId).group().execSync().getJSONObject("response")
        val uri = Uri.parse(file)
        val bytes = if (uri.scheme == null) File(file).readBytes()
        else AppContextHolder.context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file1", uri.lastPathSegment ?: "photo.jpg", RequestBody.create(MediaType.parse("image/jpeg"), bytes)).build()
        val uploaded = Network.client().newCall(Request.Builder().url(server.getString("upload_url")).post(body).build()).execute()
            .use { JSONObject(it.body()!!.string()) }
        progress(1f)
        return PhotosRequest("photos.save").param("album_id", albumId).group().param("server", uploaded.getString("server"))
            .param("photos_list", uploaded.getString("photos_list")).param("hash", uploaded.getString("hash"))
            .param("caption", caption).execSync().getJSONArray("response").getJSONObject(0)
    }

    private fun ApiRequest<JSONObject>.group() = if (ownerId < 0) param("group_id", -ownerId) else this

    private class PhotosRequest(method: String) : ApiRequest<JSONObject>(method) {
        override fun parse(response: JSONObject): JSONObject = response
    }
}
