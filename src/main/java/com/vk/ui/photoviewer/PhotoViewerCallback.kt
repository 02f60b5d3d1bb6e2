/*
 * Ties the photo viewer to one bottom panel and one photo updater. Each selected page binds its
 * attachment to the panel. Showing the viewer hands it to the panel, and dismissing it clears the
 * panel's viewer and then releases both the panel and the updater. Pages are looked up in the
 * attachment list by the viewer's position.
 */
package com.vk.ui.photoviewer

import android.content.Context
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.attachments.DocumentAttachment
import com.dalsaza.lite.attachments.PhotoAttachment
import com.vk.dto.common.AttachmentWithMedia
import com.vk.photoviewer.CallbackAdapter
import com.vk.photoviewer.PhotoViewer

/**
 * The app's viewer of photos and documents: the bottom panel follows the page, and a photo whose
 * counters have not come yet is loaded first.
 */
class PhotoViewerCallback(context: Context, private val attachments: List<AttachmentWithMedia>) : CallbackAdapter<AttachmentWithMedia>() {
    private val bottomPanel = BottomPanelController(context)
    private val photoUpdater = PhotoUpdater()

    init {
        bottomPanel.setPhotoUpdater(photoUpdater)
        bottomPanel.setTagsShower(TagsShower(context))
    }

    override fun createBottomView(viewGroup: ViewGroup): View = bottomPanel.getView()

    override fun onPageSelected(position: Int, page: PhotoViewer.Page) {
        val attachment = attachments[position]
        bottomPanel.bind(attachment)
        // The panel is bound first with what is already known. A photo whose info is not loaded is
        // bound again once the request returns.
        if (attachment is PhotoAttachment && !attachment.photo.isInfoLoaded) {
            photoUpdater.update(attachment.photo, false) { bottomPanel.bind(attachment) }
        }
    }

    /** The panel has this viewer's actions; the menu stays empty. */
    override fun onPrepareMenu(imageInfo: PhotoViewer.ImageInfo, position: Int, menu: Menu) {
        menu.clear()
    }

    override fun onShow(photoViewer: PhotoViewer) {
        bottomPanel.onViewerChanged(photoViewer)
    }

    override fun onDismiss() {
        bottomPanel.onViewerChanged(null)
        bottomPanel.release()
        // Clearing disposes any pending request, so a late response cannot rebind the released
        // panel.
        photoUpdater.release()
    }

    companion object {
        /**
         * A photo gives its url and a document its preview url; any other attachment gives null.
         */
        fun imageUrl(attachment: AttachmentWithMedia): String? = when (attachment) {
            is PhotoAttachment -> attachment.photo.url
            is DocumentAttachment -> attachment.previewUrl
            else -> null
        }
    }
}
