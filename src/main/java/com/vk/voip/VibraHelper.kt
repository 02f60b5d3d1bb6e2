package com.vk.voip

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import com.vk.core.util.AppContextHolder

/**
 * Vibration patterns: pattern is off/on times in ms, repeat the index to repeat from or -1.
 */
object VibraHelper {

    private val vibrator: Vibrator
        get() = AppContextHolder.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    fun vibrate(repeat: Int, vararg pattern: Long) {
        vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat))
    }

    fun cancel() {
        vibrator.cancel()
    }
}
