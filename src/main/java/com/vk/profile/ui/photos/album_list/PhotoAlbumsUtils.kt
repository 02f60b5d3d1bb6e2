package com.vk.profile.ui.photos.album_list

import com.dalsaza.lite.R
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.core.util.AppContextHolder
import com.vk.dto.photo.PhotoAlbum

object PhotoAlbumsUtils {
    /** The id of the list of photos with new tags of the user (not an album on the server). */
    const val NEW_TAGS_ALBUM_ID = -9001

    fun canUpload(album: PhotoAlbum): Boolean = album.canUpload

    fun newTagsAlbum(): PhotoAlbum =
        PhotoAlbum(NEW_TAGS_ALBUM_ID, VKAccountManager.getCurrent().uid, AppContextHolder.context.getString(R.string.photo_new_tags))
}
