/*
 * Stores freshly loaded tags on the photo as a side effect, so later reads of photo.tags see them.
 */
package com.vk.ui.photoviewer

import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoTag

import io.reactivex.functions.Consumer

import java.util.ArrayList

internal class PhotoTagsConsumer constructor(private val photo: Photo) : Consumer<ArrayList<PhotoTag>> {
    override fun accept(t: ArrayList<PhotoTag>) {
        photo.tags = t
    }
}
