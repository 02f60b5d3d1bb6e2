/*
 * Rolls back an optimistic like when the request fails, restoring the opposite of the requested
 * state and the earlier count.
 */
package com.vk.ui.photoviewer

import com.vk.dto.photo.Photo

import io.reactivex.functions.Consumer

internal class LikeRevertHandler constructor(private val photo: Photo,
                                             private val requiredState: Boolean,
                                             private val previousCount: Int) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        photo.isLiked = !requiredState
        photo.likesCount = previousCount
    }
}
