package com.vk.bridges

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.ViewGroup
import com.vk.dto.common.Image
import com.vk.imageloader.view.VKImageView

/**
 * Shows pictures full screen over an activity, from the one at the start index; a tap goes to
 * the next, past the last closes the viewer.
 */
class ImageViewerBridge private constructor() {

    fun showImages(startIndex: Int, images: List<Image>, activity: Activity, callback: ImageViewer.Callback): Dialog {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val view = VKImageView(activity)
        view.setBackgroundColor(Color.BLACK)
        var index = startIndex
        view.load(images[index].sizes.firstOrNull()?.url)
        view.setOnClickListener {
            index++
            if (index < images.size) view.load(images[index].sizes.firstOrNull()?.url) else dialog.dismiss()
        }
        dialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        dialog.show()
        return dialog
    }

    companion object {
        private val instance = ImageViewerBridge()

        @JvmStatic
        fun instance(): ImageViewerBridge = instance
    }
}
