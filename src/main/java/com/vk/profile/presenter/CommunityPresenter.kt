package com.vk.profile.presenter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.vk.core.util.startActivitySafely
import com.vk.imageloader.view.VKImageView
import com.vk.profile.adapter.factory.details.ErrorToastConsumer
import com.vk.profile.e.LiveCoversTracker
import com.vk.newsfeed.presenters.NewsFeedProfilePresenter
import com.vk.profile.ui.cover.CoverDialog
import com.vk.profile.ui.cover.CoverModel

/**
 * The community profile's presenter: its live cover (paused while something covers the header),
 * the cover's full-screen viewer, and the avatar's actions.
 */
class CommunityPresenter(private val profile: ExtendedCommunityProfile, private val view: ProfileView, private val ref: String) : NewsFeedProfilePresenter() {
    private val coverModel = profile.liveCovers?.takeIf { it.isNotEmpty() }?.let { CoverModel(it, -profile.profile.uid) }
    var coverDialog: CoverDialog? = null
        private set
    private var paused = false

    fun getProfile() = profile

    fun getCoverModel(): CoverModel? = coverModel

    fun isCoverGalleryEnabled() = coverModel != null

    fun isPaused() = paused

    /** Pausing stops the live cover where it is, resuming starts it again. */
    fun setPaused(paused: Boolean) {
        val cover = coverModel
        if (cover != null && paused != this.paused) {
            if (paused) LiveCoversTracker.trackStop("image", -profile.profile.uid, cover.position, cover.items.size)
            else LiveCoversTracker.trackStart("image", -profile.profile.uid)
        }
        this.paused = paused
    }

    /** Shows the viewer, closing the one shown before. */
    fun setCoverDialog(dialog: CoverDialog?) {
        coverDialog?.dismiss()
        coverDialog = dialog
        dialog?.show()
    }

    /** The community's photo, large, over the screen. */
    fun openAvatar(context: Context) {
        val photo = VKImageView(context)
        photo.load(profile.photo)
        Dialog(context).apply { setContentView(photo) }.show()
    }

    /** Lets the admin pick a new photo (or take one) in the gallery or camera app. */
    fun changeAvatar(camera: Boolean) {
        val context = view.getHeaderView()?.context ?: return
        val intent = if (camera) Intent("android.media.action.IMAGE_CAPTURE") else Intent(Intent.ACTION_PICK).setType("image/*")
        context.startActivitySafely(intent, ErrorToastConsumer)
    }

    override fun getProfileView() = view

    override fun getRef() = ref
}
