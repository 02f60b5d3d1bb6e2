/*
 * Vibrates once for 30 milliseconds at the device's default strength; VibrationEffect needs API 26
 * or later.
 */
package com.vk.core.util

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/** A short buzz, to confirm an action. */
object VibrationManager {
    fun vibrate() {
        val vibrator = AppContextHolder.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(VibrationEffect.createOneShot(30L, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
