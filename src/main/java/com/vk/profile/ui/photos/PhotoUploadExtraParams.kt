package com.vk.profile.ui.photos

import com.vk.core.util.ThreadUtils
import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Says which album an upload goes to; the uploaded photos are handed, on the main thread, to the
 * listeners (the album screens that are open).
 */
class PhotoUploadExtraParams(val album: PhotoAlbum) {

    fun onPhotoUploaded(photo: Photo) = ThreadUtils.runOnUiThread { listeners.forEach { it(album, photo) } }

    companion object {
        val listeners = CopyOnWriteArrayList<(PhotoAlbum, Photo) -> Unit>()
    }
}
