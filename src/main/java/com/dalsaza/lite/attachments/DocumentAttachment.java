/*
 * Holds a document's owner, id, access key, title and preview address as final fields. The string
 * form joins owner and id, so owner 5 and document 7 give "doc5_7". The access key is not part of
 * that string.
 */
package com.dalsaza.lite.attachments;

import com.vk.dto.common.AttachmentWithMedia;

/** A document (file) attached to a post or message, with its preview picture's address. */
public class DocumentAttachment extends AttachmentWithMedia {
    public final int ownerId;
    public final int docId;
    public final String accessKey;
    public final String title;
    public final String previewUrl;

    public DocumentAttachment(int ownerId, int docId, String accessKey, String title, String previewUrl) {
        this.ownerId = ownerId;
        this.docId = docId;
        this.accessKey = accessKey;
        this.title = title;
        this.previewUrl = previewUrl;
    }

    @Override
    public int getOwnerId() {
        return ownerId;
    }

    @Override
    public String toString() {
        return "doc" + ownerId + "_" + docId;
    }
}
