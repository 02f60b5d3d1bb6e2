/*
 * Builds a profile header by inflating the layout the subclass returns into itself, then looking
 * up its cover, photo, name, label, ban message and action button views. Subclasses tune the look
 * through open values such as placeholders, button backgrounds and colours, which the set and show
 * methods read at call time. setButtons fills the button row and setButtonsClick gives every
 * button one listener. showProfilePhoto, showPhotoPlaceholder and showBannedState switch between
 * the photo, the placeholder and the banned state.
 */
package com.vk.profile.ui.header

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import com.vk.core.utils.VerifyInfoHelper
import com.vk.imageloader.view.VKImageView
import com.vk.profile.utils.CommunityExt

/**
 * The top of a profile: cover, photo, name, labels and action buttons, from the layout the subclass
 * names. The resources that subclasses override are read when used, not while this is built.
 */
abstract class BaseHeaderView(context: Context) : LinearLayout(context) {
    open val avatarPlaceholder: Int = 0
    open val avatarPlaceholderInCircle: Int = 0
    open val avatarStub: Int = 0
    open val wide: Boolean = false
    open val primaryButtonBackground: Int = 0
    open val secondaryButtonBackground: Int = 0
    open val primaryIconColor: Int = 0
    open val secondaryIconColor: Int = 0
    open val verifyIconsTheme = VerifyInfoHelper.ColorTheme.normal
    open val forceDark: Boolean = false

    /**
     * Must stay above the view fields below, because Kotlin runs initializers in declaration order
     * and those lookups need the layout already inflated. layout() is called while the subclass is
     * not yet constructed, so it must not read subclass state.
     */
    init {
        @Suppress("LeakingThis")
        LayoutInflater.from(context).inflate(layout(), this, true)
    }

    /**
     * The nullable lookups are for views a layout may lack. The non-null ones below must exist in
     * every layout returned by layout().
     */
    var groupCover: View? = findViewById(R.id.group_cover)
    var hasParallax = false
    val scrim1: View? = findViewById(R.id.scrim)
    val actionButtons: ViewGroup = findViewById(R.id.action_buttons)
    val profilePhoto: VKImageView = findViewById(R.id.profile_photo)
    val profileName: ProfileNameView = findViewById(R.id.profile_name)
    val label: TextView? = findViewById(R.id.label)
    private val banMessage: TextView = findViewById(R.id.ban_message)
    private var circleAvatar = false
    private var buttonsClick: OnClickListener? = null
    private var onAttachViewListener: ((BaseHeaderView) -> Unit)? = null

    abstract fun layout(): Int

    open fun hasCoverImage() = false

    open fun bindProfile(user: ExtendedUserProfile) {
        contentDescription = user.profile.fullName
    }

    fun setCircleAvatar(circle: Boolean) {
        circleAvatar = circle
    }

    fun setOnAttachViewListener(listener: ((BaseHeaderView) -> Unit)?) {
        onAttachViewListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttachViewListener?.invoke(this)
    }

    /** One button per entry, the primary one first in its own look; taps go to [setButtonsClick]'s listener. */
    fun setButtons(buttons: List<CommunityExt.HeaderButton>) {
        actionButtons.removeAllViews()
        for (button in buttons) {
            val view = TextView(context)
            view.text = button.text
            // The action goes in the tag, so the one shared listener can tell the buttons apart.
            view.tag = button.action
            val background = if (button.primary) primaryButtonBackground else secondaryButtonBackground
            // A background of 0 leaves the view's own background.
            if (background != 0) view.setBackgroundResource(background)
            view.setOnClickListener(buttonsClick)
            actionButtons.addView(view)
        }
    }

    fun setButtonsClick(listener: OnClickListener?) {
        buttonsClick = listener
        // Also updates buttons that are already added, so this may be called before or after
        // setButtons.
        for (i in 0 until actionButtons.childCount) actionButtons.getChildAt(i).setOnClickListener(listener)
    }

    fun setVerifiedName(icon: Drawable?) {
        profileName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
    }

    fun showProfilePhoto() {
        profilePhoto.visibility = View.VISIBLE
        banMessage.visibility = View.GONE
    }

    fun showPhotoPlaceholder() {
        profilePhoto.visibility = View.VISIBLE
        // After setCircleAvatar(true), the round placeholder is used instead of the plain one.
        profilePhoto.loadResource(if (circleAvatar) avatarPlaceholderInCircle else avatarPlaceholder)
    }

    /** The stub photo and the ban message instead of the actions. */
    fun showBannedState() {
        profilePhoto.loadResource(avatarStub)
        // Clears any tap action the photo had, so the stub does nothing on tap.
        profilePhoto.setOnClickListener(null)
        actionButtons.visibility = View.GONE
        banMessage.visibility = View.VISIBLE
    }

    fun setBanMessage(message: String?) {
        banMessage.text = message
    }
}
