/*
 * Keeps a notification's picture as a file in the cache folder "notification_files", named after
 * the address. A file already there is returned without loading anything. Otherwise open reads the
 * address, over the network for http and https and through the content resolver for others, and
 * the bytes are copied into the file. Any failure logs, removes the file and gives null.
 */
package com.dalsaza.lite.im.notifications

import android.net.Uri
import com.vk.core.network.Network
import com.vk.core.util.AppContextHolder
import com.vk.log.L
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Downloads a notification's picture into the cache folder (once per address); blocks.
 */
object NotificationFileLoaderHelper {

    /** The downloaded file, or null when it could not be had. */
    fun loadFile(url: String): File? {
        // The name is the hex form of url.hashCode(), so one address always maps to one file. For
        // example, a hash of −1 gives "ffffffff".
        val file = File(File(AppContextHolder.context.cacheDir, "notification_files"), Integer.toHexString(url.hashCode()))
        if (file.exists()) return file
        return try {
            // The folder is made on first use; the parent is never null because the file was built
            // with one.
            file.parentFile!!.mkdirs()
            // Both streams are closed by use, even when the copy throws.
            open(url).use { input -> file.outputStream().use { input.copyTo(it) } }
            file
        } catch (e: Exception) {
            L.e("Notification file not loaded", url, e)
            // Deleting a half-written file keeps the exists() check from later returning it as a
            // finished download.
            file.delete()
            null
        }
    }

    private fun open(url: String): InputStream {
        val uri = Uri.parse(url)
        if (uri.scheme == "http" || uri.scheme == "https") {
            val response = Network.client().newCall(Request.Builder().url(url).build()).execute()
            // A non-2xx answer closes the response before throwing, and the catch above then
            // returns null.
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()}").also { response.close() }
            return response.body()!!.byteStream()
        }
        // A null stream becomes an exception through !!, which the catch in loadFile handles.
        return AppContextHolder.context.contentResolver.openInputStream(uri)!!
    }
}
