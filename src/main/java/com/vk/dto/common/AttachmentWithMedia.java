package com.vk.dto.common;

/**
 * An attachment that the photo viewer can show: a photo, a document or a video of an owner.
 * Its toString() is the API's attachment string, for example "photo2_301".
 */
public abstract class AttachmentWithMedia extends Attachment {
    public abstract int getOwnerId();
}
