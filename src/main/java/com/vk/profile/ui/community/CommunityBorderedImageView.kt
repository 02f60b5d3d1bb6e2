package com.vk.profile.ui.community

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import com.vk.dto.stories.model.StoriesContainer
import com.vk.imageloader.view.VKImageView

/**
 * A community's photo with a ring around it while it has stories: the brand ring for new ones,
 * the light one when all are seen, in the colours set for each.
 */
open class CommunityBorderedImageView(context: Context, attrs: AttributeSet?) : VKImageView(context, attrs) {
    private var lightStroke = 0
    private var brandStroke = 0
    private var primaryColor = 0
    private var wasViewedColor = 0

    fun setStrokes(light: Int, brand: Int) {
        lightStroke = light
        brandStroke = brand
    }

    fun setPrimaryColor(color: Int) {
        primaryColor = color
    }

    fun setWasViewedColor(color: Int) {
        wasViewedColor = color
    }

    fun setStoryContainer(container: StoriesContainer) {
        setRing(container.hasStories(), container.hasNewStories())
    }

    fun clearStoryContainer() {
        setRing(false, false)
    }

    /** Rings the photo: new stories or all seen; no ring without stories. */
    private fun setRing(hasStories: Boolean, hasNew: Boolean) {
        if (!hasStories) {
            foreground = null
            return
        }
        val ring = context.getDrawable(if (hasNew) brandStroke else lightStroke)!!.mutate()
        val color = if (hasNew) primaryColor else wasViewedColor
        if (color != 0) ring.setTint(color)
        ring.setTintMode(PorterDuff.Mode.SRC_IN)
        foreground = ring
    }
}
