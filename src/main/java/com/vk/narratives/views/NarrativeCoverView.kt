package com.vk.narratives.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.vk.core.util.Screen
import com.vk.dto.narratives.Narrative
import com.vk.imageloader.view.VKImageView

/**
 * A narrative's cover, with a border that says whether it was seen.
 */
class NarrativeCoverView(context: Context, attrs: AttributeSet?) : VKImageView(context, attrs) {

    enum class BorderType {
        /** A blue border until the narrative is seen, none after. */
        BLUE_NO_BORDER_WHEN_SEEN
    }

    private var borderType = BorderType.BLUE_NO_BORDER_WHEN_SEEN

    fun setBorderType(type: BorderType) {
        borderType = type
    }

    fun setNarrative(narrative: Narrative) {
        load(narrative.cover)
        foreground = if (borderType == BorderType.BLUE_NO_BORDER_WHEN_SEEN && !narrative.isSeen) {
            GradientDrawable().apply { setStroke(Screen.dp(2), Color.rgb(0x2A, 0x58, 0x85)) }
        } else null
    }
}
