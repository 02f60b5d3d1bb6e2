/*
 * Fills the cover upload steps with the photo cover's API methods and field.
 */
package com.dalsaza.lite.upload.tasks.cover

import android.net.Uri

class CoverPhotoUploadTask(communityId: Int, uri: Uri) :
    CoverUploadTask(communityId, uri, "photos.getOwnerCoverPhotoUploadServer", "photos.saveOwnerCoverPhoto", "photo")
