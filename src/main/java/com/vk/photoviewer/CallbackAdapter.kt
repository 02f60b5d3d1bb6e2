/*
 * Base for PhotoViewer.Callback in which every hook does nothing, so a subclass overrides only the
 * hooks it uses.
 */
package com.vk.photoviewer

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

/** A [PhotoViewer.Callback] that does nothing, for callbacks to override what they need. */
abstract class CallbackAdapter<T> : PhotoViewer.Callback {
    override fun onPageSelected(position: Int, page: PhotoViewer.Page) {}
    override fun onPrepareMenu(imageInfo: PhotoViewer.ImageInfo, position: Int, menu: Menu) {}
    /**
     * False: the click is left unhandled.
     */
    override fun onMenuItemClick(imageInfo: PhotoViewer.ImageInfo, position: Int, menuItem: MenuItem, view: View): Boolean = false
    /**
     * Null means PhotoViewer adds no bottom view.
     */
    override fun createBottomView(viewGroup: ViewGroup): View? = null
    override fun onShow(photoViewer: PhotoViewer) {}
    /**
     * 0 means no banner, so PhotoViewer inflates nothing for the page.
     */
    override fun getBannerLayout(position: Int): Int = 0
    override fun onDismiss() {}
}
