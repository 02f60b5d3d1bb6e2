package com.vk.core.widget

import android.view.View
import android.widget.ImageView

/** Shows a like button as liked or not, with a short pulse of its icon when [animate]. */
object LikeAnimator {
    @JvmStatic
    fun animate(likesView: View, icon: ImageView, liked: Boolean, animate: Boolean) {
        likesView.isSelected = liked
        if (animate) {
            icon.animate().cancel()
            icon.scaleX = 1.3f
            icon.scaleY = 1.3f
            icon.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
        }
    }
}
