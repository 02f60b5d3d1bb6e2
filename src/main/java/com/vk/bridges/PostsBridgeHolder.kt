package com.vk.bridges

import android.content.Context
import com.vk.dto.photo.Photo
import com.vk.wall.post.PostViewFragment

/** Opens the post screens of the app: a photo's comments are those of the post that has it. */
class PostsBridgeHolder private constructor() {

    class PhotoPostNavigator(private val photo: Photo) {
        /** The post screen shows the comments under the post, so it opens as it is. */
        fun scrollToComments(): PhotoPostNavigator = this

        fun open(context: Context) {
            PostViewFragment.Builder(photo.ownerId, photo.postId).go(context)
        }
    }

    fun forPhoto(photo: Photo) = PhotoPostNavigator(photo)

    companion object {
        private val instance = PostsBridgeHolder()

        @JvmStatic
        fun instance(): PostsBridgeHolder = instance
    }
}
