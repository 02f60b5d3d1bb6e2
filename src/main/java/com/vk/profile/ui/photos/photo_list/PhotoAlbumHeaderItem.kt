package com.vk.profile.ui.photos.photo_list

import com.vk.dto.photo.PhotoAlbum

/** The header row of a photo list: the album, read anew on each bind. */
class PhotoAlbumHeaderItem(val album: () -> PhotoAlbum)
