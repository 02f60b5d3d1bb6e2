package com.vk.photoviewer

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.PhotoAttachment
import com.vk.dto.common.AttachmentWithMedia
import com.vk.dto.photo.Photo
import com.vk.imageloader.view.VKImageView
import com.vk.ui.photoviewer.PhotoViewerCallback

/**
 * Shows pictures full screen over an activity, from [position] on: a tap on the picture goes to
 * the next one. Above it a menu button, below it the callback's bottom view and the page's
 * banner. The [callback] hears about pages, the menu, showing and dismissing.
 */
class PhotoViewer(
    private val activity: Activity,
    private val images: List<ImageInfo>,
    position: Int,
    private val callback: Callback
) {
    /** A picture's address and the item it shows. */
    class ImageInfo(val url: String?, val source: Any)

    /** The page shown at [position]. */
    class Page(val position: Int, val imageView: VKImageView)

    interface Callback {
        fun onPageSelected(position: Int, page: Page)
        fun onPrepareMenu(imageInfo: ImageInfo, position: Int, menu: Menu)
        fun onMenuItemClick(imageInfo: ImageInfo, position: Int, menuItem: MenuItem, view: View): Boolean
        fun createBottomView(viewGroup: ViewGroup): View?
        fun onShow(photoViewer: PhotoViewer)
        fun getBannerLayout(position: Int): Int
        fun onDismiss()
    }

    private val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    private val imageView = VKImageView(activity)
    private val menuButton = ImageView(activity)
    private val bannerContainer = FrameLayout(activity)
    private val bottomContainer = LinearLayout(activity)

    var position = position
        private set

    /** Runs after the callback's onDismiss. */
    var onDismissListener: (() -> Unit)? = null

    init {
        val root = FrameLayout(activity)
        root.setBackgroundColor(Color.BLACK)
        imageView.id = R.id.pv_image
        imageView.setOnClickListener { if (this.position + 1 < images.size) select(this.position + 1) }
        root.addView(imageView, FrameLayout.LayoutParams(-1, -1))
        menuButton.id = R.id.pv_menu
        menuButton.setImageResource(R.drawable.ic_pv_menu)
        menuButton.setOnClickListener { showMenu() }
        root.addView(menuButton, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        bottomContainer.orientation = LinearLayout.VERTICAL
        bottomContainer.addView(bannerContainer)
        callback.createBottomView(bottomContainer)?.let { bottomContainer.addView(it) }
        root.addView(bottomContainer, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        dialog.setContentView(root)
        dialog.setOnDismissListener {
            callback.onDismiss()
            onDismissListener?.invoke()
        }
    }

    fun show(): PhotoViewer {
        dialog.show()
        callback.onShow(this)
        select(position)
        return this
    }

    fun select(i: Int) {
        position = i
        imageView.load(images[i].url)
        bannerContainer.removeAllViews()
        val banner = callback.getBannerLayout(i)
        if (banner != 0) LayoutInflater.from(activity).inflate(banner, bannerContainer, true)
        callback.onPageSelected(i, Page(i, imageView))
        // The menu button shows only when the page's menu has items.
        menuButton.visibility = if (menu(i).menu.hasVisibleItems()) View.VISIBLE else View.GONE
    }

    /** The menu of page [i], as the callback prepares it. */
    private fun menu(i: Int): PopupMenu {
        val popup = PopupMenu(activity, menuButton)
        popup.menuInflater.inflate(R.menu.photo_viewer, popup.menu)
        callback.onPrepareMenu(images[i], i, popup.menu)
        return popup
    }

    /** The menu of the current page. */
    fun showMenu(): PopupMenu {
        val i = position
        val popup = menu(i)
        popup.setOnMenuItemClickListener { callback.onMenuItemClick(images[i], i, it, menuButton) }
        popup.show()
        return popup
    }

    fun dismiss() {
        dialog.dismiss()
    }

    companion object {
        /** Opens [photos] from [position] on, with the panel of likes, comments and tags. */
        @JvmStatic
        fun showPhotos(activity: Activity, photos: List<Photo>, position: Int): PhotoViewer =
            show(activity, photos.map { PhotoAttachment(it) }, position)

        /** Opens photos and documents from [position] on, with the panel under each. */
        @JvmStatic
        fun show(activity: Activity, attachments: List<AttachmentWithMedia>, position: Int): PhotoViewer {
            val images = attachments.map { ImageInfo(PhotoViewerCallback.imageUrl(it), it) }
            return PhotoViewer(activity, images, position, PhotoViewerCallback(activity, attachments)).show()
        }
    }
}
