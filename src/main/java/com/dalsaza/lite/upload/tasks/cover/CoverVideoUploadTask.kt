/*
 * Fills the cover upload steps with the video cover's API methods and video_file.
 */
package com.dalsaza.lite.upload.tasks.cover

import android.net.Uri

class CoverVideoUploadTask(communityId: Int, uri: Uri) :
    CoverUploadTask(communityId, uri, "video.getOwnerCoverUploadServer", "video.saveOwnerCover", "video_file")
