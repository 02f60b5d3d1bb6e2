/*
 * Wraps a Photo and copies its id once, at construction. The owner comes from the photo on each
 * call, so owner 3 and photo 9 give "photo3_9".
 */
package com.dalsaza.lite.attachments;

import com.vk.dto.common.AttachmentWithMedia;
import com.vk.dto.photo.Photo;

/** A photo attached to a post or message. */
public class PhotoAttachment extends AttachmentWithMedia {
    public final Photo photo;
    public final int photoId;

    public PhotoAttachment(Photo photo) {
        this.photo = photo;
        this.photoId = photo.id;
    }

    @Override
    public int getOwnerId() {
        return photo.ownerId;
    }

    @Override
    public String toString() {
        return "photo" + photo.ownerId + "_" + photoId;
    }
}
