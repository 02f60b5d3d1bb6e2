package com.vk.bridges

import com.vk.im.engine.ImEngine
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachWithImage
import com.vk.photoviewer.PhotoViewer
import com.vk.ui.photoviewer.VkMeCallback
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

    /**
     * Shows the pictures of messenger [attaches] from [attach] on, with the messenger's controls
     * and menu; [callback] hears when the viewer opens and closes.
     */
    fun show(attach: Attach, attaches: List<Attach>, activity: Activity, callback: ImageViewer.Callback): PhotoViewer {
        val images = attaches.filterIsInstance<AttachWithImage>()
        val vkMe = VkMeCallback(null, activity, activity, ImEngine.instance(), callback, images)
        val infos = images.map { PhotoViewer.ImageInfo(it.imageUrl, it) }
        val viewer = PhotoViewer(activity, infos, images.indexOf(attach).coerceAtLeast(0), vkMe)
        viewer.onDismissListener = { callback.onDismiss() }
        viewer.show()
        callback.onViewerOpened()
        return viewer
    }
}
