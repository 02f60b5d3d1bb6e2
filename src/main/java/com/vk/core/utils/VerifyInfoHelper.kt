package com.vk.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import com.dalsaza.lite.R
import com.vk.dto.user.VerifyInfo

/**
 * The verified mark shown after a name, in the colours of the header it is on.
 */
object VerifyInfoHelper {
    enum class ColorTheme { normal, white }

    fun createVerifyIcon(info: VerifyInfo, context: Context, theme: ColorTheme): Drawable? {
        if (!info.isVerified) return null
        val icon = context.getDrawable(R.drawable.ic_status_correct_24)!!.mutate()
        if (theme == ColorTheme.white) icon.setTint(context.getColor(R.color.white))
        return icon
    }
}
