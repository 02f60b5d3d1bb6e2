/*
 * Builds the header of a community profile page in one of three variants and binds community data
 * to it. The companion create picks the variant from BaseProfileFragment.headerMode and from
 * whether the presenter has a cover model. bindProfile decides whether the action buttons show.
 * bindCover fills groupCover with either a live cover pager or a static cover image. Tapping the
 * cover pager goes through showCoverDialog, which gives a new CoverDialog to the presenter. Theme
 * changes recolour the avatar stroke, except in the dark variant, which keeps fixed inverse
 * colours.
 */
package com.vk.profile.ui.header

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.vk.core.extensions.setTextColorRes
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.ui.themes.Themable
import com.vk.core.ui.themes.VKTheme
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.getColorCompat
import com.vk.core.util.toActivity
import com.vk.core.utils.VerifyInfoHelper
import com.vk.dto.common.ImageSize
import com.vk.extensions.runOnMeasured
import com.vk.imageloader.view.VKImageView
import com.vk.profile.e.LiveCoversTracker
import com.vk.profile.presenter.CommunityPresenter
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.community.CommunityBorderedImageView
import com.vk.profile.ui.cover.CoverDialog
import com.vk.profile.ui.cover.CoverViewPager
import com.vk.profile.utils.CommunityExt
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.auth.VKAccountManager

abstract class CommunityHeaderView(context: Context) : BaseHeaderView(context), Themable {
    override val avatarPlaceholder = R.drawable.placeholder_user_90
    override val avatarPlaceholderInCircle = R.drawable.placeholder_user_in_circle_90
    override val avatarStub = R.drawable.people
    /**
     * Passed to CoverDialog when the cover is tapped.
     */
    val infoFrame = findViewById<View>(R.id.community_info_frame)
    val communityPhoto: CommunityBorderedImageView = findViewById(R.id.profile_photo)
    /**
     * Nullable because findViewById returns null when the inflated layout has no label2 view, so
     * callers use safe calls.
     */
    val secondaryLabel: TextView? = findViewById(R.id.label2)

    /**
     * Does nothing when the pager's context resolves to no activity or the presenter is paused, so
     * no dialog is created while paused.
     */
    private fun showCoverDialog(coverViewPager: CoverViewPager, presenter: CommunityPresenter) {
        val activity = coverViewPager.context.toActivity()
        activity?.run {
            if (!presenter.isPaused()) {
                presenter.setCoverDialog(CoverDialog(coverViewPager, this, infoFrame, presenter, presenter.getProfile().getName()))
            }
        }
    }

    /**
     * Handles three cases: a CoverViewPager gets the presenter's cover model; any other cover view
     * shows the static cover photo when the community has one; otherwise parallax and the scrim
     * are switched off.
     */
    fun bindCover(user: ExtendedCommunityProfile, presenter: CommunityPresenter) {
        groupCover.let { viewGroup ->
            if (viewGroup is CoverViewPager) {
                val coverModel = presenter.getCoverModel()
                // The hasModel check keeps a repeated bind with the same model from setting it
                // again, registering another tap listener, attaching again and tracking another
                // start.
                if (coverModel != null && !viewGroup.hasModel(coverModel)) {
                    viewGroup.setOrUpdateModel(coverModel)
                    (groupCover as CoverViewPager).setTapListener { showCoverDialog(groupCover as CoverViewPager, presenter) }
                    // While the presenter is paused, the model is set but not attached and no
                    // start is tracked.
                    if (!presenter.isPaused()) {
                        coverModel.attach(viewGroup)
                        // The community uid is passed negated, so uid 42 is reported as -42.
                        LiveCoversTracker.trackStart("image", -user.profile.uid)
                    }
                }
            } else if (user.hasCover()) {
                hasParallax = true
                scrim1?.visibility = View.VISIBLE
                if (groupCover is VKImageView && user.coverPhoto != null) {
                    // The cover image size depends on the measured width of the view
                    groupCover?.runOnMeasured {
                        val coverSide: ImageSize = user.coverPhoto.getImageByWidth(it.measuredWidth)
                        (groupCover as VKImageView).load(coverSide.url)
                    }
                }
            } else {
                hasParallax = false
                scrim1?.visibility = View.GONE
            }
        }
    }

    /**
     * The cast requires an ExtendedCommunityProfile; any other profile type throws
     * ClassCastException.
     */
    override fun bindProfile(user: ExtendedUserProfile) {
        super.bindProfile(user)
        val community = user as ExtendedCommunityProfile
        // Any one of these is enough to hide the actions: the current account uid is 0,
        // memberStatus is -1, the community is deactivated, or CommunityExt asks to hide them.
        if (VKAccountManager.getCurrent().getUid() == 0 || community.memberStatus == -1 || community.isDeactivated() || CommunityExt.shouldHideActions(community)) {
            this.actionButtons.visibility = GONE
        } else {
            this.actionButtons.visibility = VISIBLE
            // The last argument is true only when MilkshakeHelper is not enabled.
            this.setButtons(CommunityExt.createButtons(community, false, !MilkshakeHelper.isEnabled()))
        }
    }

    /**
     * Private, so only create builds it, for any headerMode other than 0.
     */
    private class WideHeaderView(context: Context) : CommunityHeaderView(context) {
        override val wide = true

        init {
            orientation = VERTICAL
            setCircleAvatar(true)
            communityPhoto.setStrokes(R.drawable.stroke_wide_photo_light, R.drawable.stroke_wide_photo_brand)
        }

        override fun layout() = R.layout.profile_suggest_wide_header
    }

    /**
     * Takes the stroke colour from the current theme's profile_stroke_color attribute; the cast
     * requires profilePhoto to be a CommunityBorderedImageView.
     */
    override fun applyTheme() {
        (profilePhoto as CommunityBorderedImageView).setPrimaryColor(VKThemeHelper.resolveColor(R.attr.profile_stroke_color))
    }

    class StandardHeaderView(context: Context) : CommunityHeaderView(context) {

        init {
            orientation = VERTICAL
            setCircleAvatar(true)
            communityPhoto.setStrokes(R.drawable.stroke_photo_light, R.drawable.stroke_photo_brand)
        }

        override fun layout() = R.layout.auto_header_layout

    }

    class DarkHeaderView(context: Context) : CommunityHeaderView(context) {

        override val primaryButtonBackground = R.drawable.vk_community_button_dark
        override val secondaryButtonBackground = R.drawable.vk_community_button_dark_icon
        override val primaryIconColor = R.color.white
        override val secondaryIconColor = R.color.vk_secondary_text_inverse
        override val verifyIconsTheme = VerifyInfoHelper.ColorTheme.white
        override val forceDark: Boolean = true

        init {
            hasParallax = true
            orientation = VERTICAL
            setCircleAvatar(true)
            // Replaces the cover view with the backdrop_stub view from dark_header_layout.
            groupCover = findViewById(R.id.backdrop_stub)
            profileName.setTextColorRes(R.color.vk_secondary_text_inverse)
            label?.setTextColorRes(R.color.vk_placeholder_icon_tint_inverse)
            secondaryLabel?.setTextColorRes(R.color.vk_placeholder_icon_tint_inverse)
            (profilePhoto as CommunityBorderedImageView).apply{
                setPrimaryColor(context.getColorCompat(R.color.vk_secondary_text_inverse))
                setWasViewedColor(context.getColorCompat(R.color.vk_separator_dark))
            }
            (findViewById<View>(R.id.btn_subscribe) as TextView).setTextColor(AppCompatResources.getColorStateList(context, R.color.vk_header_text))
            communityPhoto.setStrokes(R.drawable.stroke_photo_light, R.drawable.stroke_photo_brand)
            setLayerType(LAYER_TYPE_HARDWARE, null)
        }

        override fun hasCoverImage() = true

        override fun layout() = R.layout.dark_header_layout

        /**
         * Left empty so theme changes do not overwrite the fixed inverse colours set in init.
         */
        override fun applyTheme() {}
    }

    companion object {
        fun create(context: Context, presenter: CommunityPresenter): CommunityHeaderView {
            val headerView = when {
                // The dark variant needs headerMode 0 and a cover model; its context is wrapped in
                // the VKAPP_DARK theme, so its views resolve theme attributes against the dark
                // theme.
                BaseProfileFragment.headerMode == 0 && presenter.getCoverModel() != null -> DarkHeaderView(ContextThemeWrapper(context, VKTheme.VKAPP_DARK.getThemeResId()))
                BaseProfileFragment.headerMode == 0 -> StandardHeaderView(context)
                else -> WideHeaderView(context)
            }
            // Fills the parent's width and takes its height from the content.
            headerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return headerView
        }
    }

}
