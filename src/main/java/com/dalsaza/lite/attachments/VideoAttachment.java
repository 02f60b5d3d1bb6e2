package com.dalsaza.lite.attachments;

import com.vk.dto.common.AttachmentWithMedia;
import com.vk.dto.common.VideoFile;

/**
 * A video attached to a post or message. Lists where it may play its animated preview allow the
 * preview.
 */
public class VideoAttachment extends AttachmentWithMedia {
    private final VideoFile videoFile;
    private final boolean previewAllowed;

    public VideoAttachment(VideoFile videoFile, boolean previewAllowed) {
        this.videoFile = videoFile;
        this.previewAllowed = previewAllowed;
    }

    public VideoFile getVideoFile() {
        return videoFile;
    }

    public boolean isPreviewAllowed() {
        return previewAllowed;
    }

    public boolean hasPreview() {
        return !videoFile.previewImage.isEmpty();
    }

    @Override
    public int getOwnerId() {
        return videoFile.ownerId;
    }

    @Override
    public String toString() {
        return "video" + videoFile.ownerId + "_" + videoFile.id;
    }
}
