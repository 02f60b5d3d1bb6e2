/*
 * Turns the messenger's image, document and video attaches into the app's PhotoAttachment,
 * DocumentAttachment and VideoAttachment. For photos and videos it fills a new Photo or VideoFile
 * with the attach's ids and images. Any other attach type throws IllegalArgumentException, so
 * callers must pass only these three types.
 */
package com.dalsaza.lite.im

import com.dalsaza.lite.attachments.DocumentAttachment
import com.dalsaza.lite.attachments.PhotoAttachment
import com.dalsaza.lite.attachments.VideoAttachment
import com.vk.dto.common.AttachmentWithMedia
import com.vk.dto.common.VideoFile
import com.vk.dto.photo.Photo
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.AttachVideo

/** A messenger attach as the app's attachment of the same photo, document or video. */
object ImAttachToAppAttachConverter {
    /**
     * Lets Java code call convert as a static method on the object.
     */
    @JvmStatic
    fun convert(attach: Attach): AttachmentWithMedia = when (attach) {
        is AttachImage -> PhotoAttachment(Photo().apply {
            // Only the id, owner, url and access key are copied; every other Photo field keeps the
            // value a fresh Photo() has.
            id = attach.id
            ownerId = attach.ownerId
            url = attach.imageUrl
            accessKey = attach.accessKey
        })
        is AttachDoc -> DocumentAttachment(attach.ownerId, attach.id, attach.accessKey, attach.title, attach.imageUrl)
        is AttachVideo -> VideoAttachment(VideoFile().apply {
            id = attach.id
            ownerId = attach.ownerId
            title = attach.title
            image = attach.image
            // The video's first frame serves as its preview image.
            previewImage = attach.firstFrame
        }, true)
        else -> throw IllegalArgumentException("No app attachment for $attach")
    }
}
