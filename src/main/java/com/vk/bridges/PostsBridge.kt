package com.vk.bridges

import com.vk.dto.photo.Photo
import com.vk.dto.user.UserProfile
import com.vk.profile.ui.photos.TaggedPhotoFragment

/** Opens a photo on which the user was tagged; a Navigator. */
interface TaggedPhotoNavigator {
    fun tagPlacer(placer: UserProfile?): TaggedPhotoNavigator

    fun tagId(tagId: Int): TaggedPhotoNavigator
}

/**
 * What other parts of the app use of the posts and photos part.
 */
object PostsBridge {

    fun taggedPhotoNavigator(photo: Photo): TaggedPhotoNavigator = TaggedPhotoFragment.Builder(photo)
}

fun postsBridge(): PostsBridge = PostsBridge
