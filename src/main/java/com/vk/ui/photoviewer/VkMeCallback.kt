/*
 * Drives a photo viewer over a list of image attaches: it builds the bottom owner controls, keeps
 * them in step with the selected page, and handles the share, copy-URL, delete and go-to-chat
 * actions. Pages are matched to attaches by index, and each lookup uses getOrNull, so a position
 * outside the list does nothing. createBottomView must run before onPageSelected because it sets
 * mediaOwnerVc, and onShow must run before a delete completes or onDismiss because it sets
 * dismissed. Pending delete requests are held in disposables until the viewer is dismissed.
 */
package com.vk.ui.photoviewer

import android.app.Activity
import android.content.Context
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import core.app.lifecycle.AppLifecycleDispatcher
import com.vk.bridges.ImageViewer
import com.vk.bridges.SharingBridge
import com.vk.core.extensions.addTo
import com.vk.core.util.RxUtil
import com.vk.core.util.toast
import com.vk.im.engine.ImEngine
import com.vk.im.engine.ImEngineProvider
import com.vk.im.engine.commands.etc.ProfilesGetCmd
import com.vk.im.engine.commands.etc.ProfilesInfoGetArgs
import com.vk.im.engine.internal.photos.DeletePhotoCmd
import com.vk.im.engine.models.ImageListExt
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.AttachWithImage
import com.vk.im.engine.models.attaches.WithDate
import com.vk.im.engine.models.attaches.WithPreview
import com.vk.im.engine.utils.isGroupId
import com.vk.im.engine.utils.isUserId
import com.vk.im.ui.components.viewcontrollers.popup.PopupVc
import com.vk.im.ui.utils.ClipboardUtils
import com.vk.navigation.Dismissed
import com.vk.navigation.NavigationDelegate
import com.vk.photoviewer.CallbackAdapter
import com.vk.photoviewer.PhotoViewer
import com.dalsaza.lite.R
import com.dalsaza.lite.im.ImAttachToAppAttachConverter
import com.dalsaza.lite.im.ImContentOpenHelper
import com.dalsaza.lite.media.vc.MediaViewerControlsVc
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The context is used only for the share-failure toast; the clipboard and the other toasts go
 * through activity.
 */
class VkMeCallback(
    private val navigationDelegate: NavigationDelegate<*>?,
    private val context: Context,
    private val activity: Activity,
    private val imEngine: ImEngine,
    private val callback: ImageViewer.Callback,
    private var attaches: List<AttachWithImage>
) : CallbackAdapter<AttachWithImage>(), MediaViewerControlsVc.Callback {

    /**
     * Stays -1 until the first onPageSelected; onShareClick shares nothing before a page has been
     * selected.
     */
    private var currentPosition = -1
    /**
     * Assigned in createBottomView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaOwnerVc: MediaViewerControlsVc
    /**
     * Assigned in onShow; a finished delete and the navigation delegate close the viewer through
     * it.
     */
    private lateinit var dismissed: Dismissed
    private val disposables = CompositeDisposable()

    private fun shareAttach(attach: Attach) {
        // Uses the last resumed activity rather than the constructor's activity, and does nothing
        // when there is none.
        val activity = AppLifecycleDispatcher.lastActivity.get() ?: return
        SharingBridge.instance().share(activity, ImAttachToAppAttachConverter.convert(attach))
    }

    /**
     * A null argument, which callers pass for attaches that are not photos, leaves the clipboard
     * untouched and shows no toast.
     */
    private fun copyImageUrl(attachImage: AttachImage?) {
        if (attachImage != null) {
            ClipboardUtils.copy(activity, attachImage.imageUrl)
            activity.toast(R.string.popup_message_coped_text)
        }
    }

    fun mergeAttaches(list: List<AttachWithImage>) {
        // Builds a new list with the items appended, so existing positions keep their attaches and
        // currentPosition stays valid; duplicates are kept.
        attaches = attaches + list
    }

    private fun shareAttachUrl(attach: Attach) {
        // Only a WithPreview attach with a largest preview size yields a URL; every other case
        // shows the failure toast.
        val url = (attach as? WithPreview)?.preview?.largest?.url
        if (url != null) {
            SharingBridge.instance().shareLink(activity, url)
            return
        }
        context.toast(R.string.video_share_failed_message)
    }

    private fun confirmDelete(attachImage: AttachImage?) {
        if (attachImage != null) {
            val popupVc = PopupVc(activity)
            popupVc.confirms.showDeleteConfirm {
                // The variable is declared before it is assigned so that the progress cancel
                // lambda can dispose the same subscription.
                var disposable: Disposable? = null
                disposable = imEngine.submit(DeletePhotoCmd(attachImage.ownerId, attachImage.id))
                    // The progress can be cancelled, which drops the request.
                    .doOnSubscribe { popupVc.progress.show({ disposable?.dispose() }, true) }
                    .subscribe({ dismissed.dismiss() }, RxUtil.logError("VkMeCallback")).addTo(disposables)
            }
        }
    }

    override fun onShareClick() {
        // With currentPosition at -1 or past the end, getOrNull returns null and the method
        // returns early.
        shareAttach(attaches.getOrNull(currentPosition) ?: return)
    }

    override fun loadOwner(ownerId: Int): Single<MediaViewerControlsVc.OwnerInfo> {
        val engine = ImEngineProvider.get()
        val args = ProfilesInfoGetArgs.Builder()
        args.source(Source.ACTUAL)
        args.member(Member(ownerId))
        args.awaitNetwork(true)
        // Asks for up-to-date profile data and waits for the network. If the result has no entry
        // for ownerId, the !! throws inside map and the Single fails.
        return engine.submitSingle(this, ProfilesGetCmd(args.build()))
            .map { info ->
                val profile = info.get(ownerId)!!
                // The avatar URL is null when pickImage finds no image.
                MediaViewerControlsVc.OwnerInfo(profile.ownerId, profile.name(), ImageListExt.pickImage(profile.avatar)?.url)
            }
    }

    override fun onPageSelected(position: Int, page: PhotoViewer.Page) {
        currentPosition = position
        val attachWithImage = attaches.getOrNull(position)
        // Photos show their author, other attaches their owner.
        val ownerId = if (attachWithImage is AttachImage) attachWithImage.authorId else attachWithImage?.ownerId
        // Only user or group ids show an owner; any other id, or a missing attach, clears the
        // controls.
        if (ownerId != null && (isUserId(ownerId) || isGroupId(ownerId))) {
            // The controls are cleared only when the owner changes. For example, if pages 0 and 1
            // have the same author, moving between them keeps the owner info already loaded.
            if (mediaOwnerVc.currentOwner?.ownerId != ownerId) {
                mediaOwnerVc.clearOwner()
            }
            mediaOwnerVc.showOwner(
                MediaViewerControlsVc.OwnerInfo(ownerId),
                mediaOwnerVc.formatDate((attachWithImage as? WithDate)?.date)
            )
            return
        }
        mediaOwnerVc.clearOwner()
    }

    override fun onPrepareMenu(imageInfo: PhotoViewer.ImageInfo, position: Int, menu: Menu) {
        super.onPrepareMenu(imageInfo, position, menu)
        val shareItem = menu.findItem(R.id.pv_share)
        if (shareItem != null) {
            // This matches createBottomView, which hides the bottom share button when the list is
            // empty.
            shareItem.isVisible = attaches.isNotEmpty()
        }
        val deleteItem = menu.findItem(R.id.pv_delete)
        if (deleteItem != null) {
            // The delete item is hidden here whatever the position.
            deleteItem.isVisible = false
        }
        val copyUrlItem = menu.findItem(R.id.pv_copy_image_url)
        if (copyUrlItem != null) {
            val attachImage = attaches.getOrNull(position) as? AttachImage
            // Shown only for photos with a positive width: a photo with width 0, or any other
            // attach, hides it.
            copyUrlItem.isVisible = (attachImage?.width ?: 0) > 0
        }
    }

    override fun onMenuItemClick(imageInfo: PhotoViewer.ImageInfo, position: Int, menuItem: MenuItem, view: View): Boolean {
        // The base adapter gets the first chance to handle the item.
        if (super.onMenuItemClick(imageInfo, position, menuItem, view)) {
            return true
        }
        // With no resumed activity, nothing is handled and false is returned.
        val activity = AppLifecycleDispatcher.lastActivity.get() ?: return false
        when (menuItem.itemId) {
            R.id.pv_copy_image_url -> {
                val attachWithImage = attaches.getOrNull(position)
                if (attachWithImage != null) {
                    copyImageUrl(attachWithImage as? AttachImage)
                }
            }
            R.id.pv_delete -> {
                val attachWithImage = attaches.getOrNull(position)
                if (attachWithImage != null) {
                    confirmDelete(attachWithImage as? AttachImage)
                }
            }
            R.id.pv_go_to_chat -> {
                ImContentOpenHelper(activity).open(listOf(imageInfo.source))
                // Go-to-chat reports handled directly. The other branches report handled after the
                // when.
                return true
            }
            R.id.pv_share -> {
                val attachWithImage = attaches.getOrNull(position)
                if (attachWithImage != null) {
                    shareAttachUrl(attachWithImage)
                }
            }
        }
        // True for the three ids even when no attach exists at position, so the viewer treats the
        // click as consumed.
        return menuItem.itemId == R.id.pv_copy_image_url || menuItem.itemId == R.id.pv_delete || menuItem.itemId == R.id.pv_share
    }

    override fun createBottomView(viewGroup: ViewGroup): View {
        mediaOwnerVc = MediaViewerControlsVc(viewGroup, this)
        mediaOwnerVc.applyControlsMode(callback.options.controlsMode)
        if (attaches.isEmpty()) {
            mediaOwnerVc.hideShareButton()
        }
        return mediaOwnerVc.view
    }

    override fun onShow(photoViewer: PhotoViewer) {
        super.onShow(photoViewer)
        dismissed = object : Dismissed {
            override fun dismiss() {
                photoViewer.dismiss()
            }
        }
        // Registered so that navigation can close the viewer; onDismiss unregisters the same
        // object.
        navigationDelegate?.addDismissed(dismissed)
    }

    override fun getBannerLayout(position: Int): Int {
        // The position is not used; the banner depends only on the callback options.
        return if (callback.options.showBanner) R.layout.pv_shop_link_banner else 0
    }

    override fun onDismiss() {
        super.onDismiss()
        // Disposes pending delete requests so that a late success does not try to dismiss a viewer
        // that has already closed.
        disposables.clear()
        navigationDelegate?.removeDismissed(dismissed)
    }
}
